package me.rensanor.votecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AdminTest extends StandInTest {
    private static final String SETTINGS = "admin /votecheck settings";

    @Test
    public void reloadReadsTheFileForOperatorsAndTheConsoleAndRefusesOthers() throws Exception {
        start();
        run("join admin 10.0.0.9 op", "join bob 10.0.0.2");
        assertTrue(run("bob /votecheck reload").contains("[bob] [VoteCheck] You do not have permission. Need OP."));
        writeConfig(readConfig().replace("mode: item", "mode: xp"));
        assertTrue(run("admin /votecheck reload").contains("[admin] [VoteCheck] The Config for VoteCheck has been reloaded."));
        assertTrue(run(SETTINGS).contains("Mode: xp"));
        writeConfig(readConfig().replace("mode: xp", "mode: money"));
        // The console's reload is answered through the log at INFO, with its own wording rather
        // than the player message.
        assertTrue(run("/votecheck reload").contains("[INFO] [VoteCheck] Config File Reloaded."));
        assertTrue(run(SETTINGS).contains("Mode: money"));
    }

    @Test
    public void updateSettingsAndHelpAnswerOperatorsOnly() throws Exception {
        start();
        run("join admin 10.0.0.9 op", "join bob 10.0.0.2");
        assertTrue(run("admin /votecheck update").startsWith("[admin] [VoteCheck] http"));
        assertEquals("[admin] [VoteCheck] Mode: item, VoteBroadcast: true, Payment: 100, ItemId: 264, ItemAmount: 1, XpLevels: 5\n",
                run(SETTINGS));
        assertTrue(run("admin /votecheck help").contains("[admin] /votecheck set itemid (id)\n"));
        // Non-operators get no output at all from these three, unlike reload, which tells them
        // they lack permission.
        assertEquals("", run("bob /votecheck update", "bob /votecheck settings", "bob /votecheck help"));
    }

    @Test
    public void setChangesTheRewardsAndIsSavedWhileBadValuesChangeNothing() throws Exception {
        start();
        run("join admin 10.0.0.9 op", "join bob 10.0.0.2");
        String set = run("admin /votecheck set itemid 57", "admin /votecheck set itemamount 3", "admin /votecheck set payment 40",
                "admin /votecheck set xplevels 7", "admin /votecheck set mode all", "admin /votecheck set votebroadcast false");
        assertTrue(set, set.contains("[admin] [VoteCheck] Set itemid to 57.") && set.contains("Set votebroadcast to False."));
        // Unparsable values, a missing value and a non-operator's set all print nothing and keep
        // the earlier values, as the settings check below confirms.
        assertEquals("", run("admin /votecheck set itemid diamond", "admin /votecheck set itemamount x",
                "admin /votecheck set payment lots", "admin /votecheck set xplevels 1.5", "admin /votecheck set mode gold",
                "admin /votecheck set votebroadcast maybe", "admin /votecheck set mode", "bob /votecheck set mode xp"));
        // Reloading rereads the file, so the settings that follow prove that set saved each value
        // rather than only holding it in memory.
        run("/votecheck reload");
        assertTrue(run(SETTINGS).contains("Mode: all, VoteBroadcast: false, Payment: 40, ItemId: 57, ItemAmount: 3, XpLevels: 7"));
        run("votifier admin");
        // Mode all gives every reward. Admin starts at level 0 with no money, so one vote yields
        // level 7, three of item 57 and 40.0.
        assertTrue(run("show admin").contains("level 7, items [3 x item 57], balance 40.0"));
        run("stop");
        assertTrue(readConfig(), readConfig().contains("votebroadcast: false\nmode: all\nitemid: 57\nitemamount: 3\npayment: 40\nxplevels: 7\n"));
    }

    @Test
    public void anOlderConfigIsUpgradedToThePluginsVersionKeepingTheAdminsSettings() throws Exception {
        // The keys come back in this order. Only config_version is raised to 1.6, and
        // update_check: true is appended.
        writeConfig("config_version: '1.2'\nserverid: '7'\nvotebroadcast: false\nmode: money\nitemid: 3\nitemamount: 2\n"
                + "payment: 50\nxplevels: 9\n");
        start();
        assertEquals("config_version: '1.6'\nserverid: '7'\nvotebroadcast: false\nmode: money\nitemid: 3\nitemamount: 2\n"
                + "payment: 50\nxplevels: 9\nupdate_check: true\n", readConfig());
    }
}
