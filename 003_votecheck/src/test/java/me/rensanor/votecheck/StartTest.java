package me.rensanor.votecheck;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends StandInTest {
    @Test
    public void startFetchesTheServerIdAndReportsAndStopSavesTheConfig() throws Exception {
        // Signs up this machine's address first, so the site answers the plugin's server-id lookup
        // with 1.
        visit("/signup?ip=127.0.0.1");
        String log = start();
        assertTrue(log, log.contains("/votecheck/stats.php?plugin=VoteCheck&version=1.6"));
        assertTrue(log, log.contains("[VoteCheck] Server Id was set to: 1"));
        assertTrue(log, log.contains("/votecheck/votemethod.php?id=1"));
        assertTrue(log, log.contains("/votecheck/startup_logger.php?version=1.6"));
        assertTrue(log, log.contains("[INFO] [VoteCheck] Has Been Enabled."));
        String config = readConfig();
        assertTrue(config, config.contains("serverid: '1'") && config.contains("mode: item"));
        assertTrue(run("stop").contains("[INFO] [VoteCheck] Has Been Disabled."));
        assertTrue(readConfig().contains("serverid: '1'"));
    }

    @Test
    public void startWithNoServerSignedUpKeepsTheIdZero() throws Exception {
        String log = start();
        assertTrue(log, log.contains("Signup your server"));
        assertFalse(log, log.contains("Server Id was set"));
        // Without a signup, the site answers the lookup with an empty body. The default 0 then
        // stays, written unquoted as a number.
        assertTrue(readConfig().contains("serverid: 0"));
    }
}
