package me.rensanor.votecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VoteTest extends StandInTest {
    private static final String VOTE_FIRST = "[VoteCheck] Please vote first at:\n";

    @Test
    public void voteAndVotecheckGiveTheLinkThenTheRewardOnceThenClaimed() throws Exception {
        visit("/signup?ip=127.0.0.1");
        start();
        run("join alice 127.0.0.1", "join bob 10.0.0.2");
        visit("/server/?id=1");
        String voted = run("alice /vote");
        assertTrue(voted, voted.contains("[broadcast] [VoteCheck] alice has voted today."));
        assertTrue(voted, voted.contains("[alice] [VoteCheck] Here is your reward."));
        String notVoted = run("bob /vote");
        assertTrue(notVoted, notVoted.contains("[bob] " + VOTE_FIRST + "[bob] www.votesite.example/server/?id=1"));
        // The first reward marked the vote claimed, so a second check gives no second reward.
        assertTrue(run("alice /votecheck").contains("[alice] [VoteCheck] You have already claimed your reward today."));
        assertTrue(run("show alice").contains("level 0, items [1 x item 264], balance 0.0"));
    }

    @Test
    public void rewardsFollowTheModeAndBroadcastOnlyWhileVotebroadcastIsTrue() throws Exception {
        start();
        run("join admin 10.0.0.9 op", "admin /votecheck set mode money", "votifier admin");
        assertTrue(run("show admin").contains("level 0, items [], balance 100.0"));
        run("admin /votecheck set mode xp", "votifier admin");
        // Rewards add up rather than replace: the money from the first vote stays at 100.0, and xp
        // mode adds 5 levels.
        assertTrue(run("show admin").contains("level 5, items [], balance 100.0"));
        run("admin /votecheck set mode all", "admin /votecheck set votebroadcast false");
        String all = run("votifier admin");
        assertTrue(all, all.contains("[admin] [VoteCheck] Thank's for voting."));
        assertFalse(all, all.contains("[broadcast]"));
        // Mode all gives all three on top of earlier rewards: levels 5+5=10, balance
        // 100+100=200.0, and the single item stack.
        assertTrue(run("show admin").contains("level 10, items [1 x item 264], balance 200.0"));
    }

    @Test
    public void joinTellsOperatorsOfAnUpdateAndTheMissingServerId() throws Exception {
        start();
        String op = run("join admin 10.0.0.9 op");
        assertTrue(op, op.contains("[admin] [VoteCheck] Updated Version avalible. /votecheck update"));
        assertTrue(op, op.contains("[admin] [VoteCheck] Signup your server"));
        assertFalse(run("join bob 10.0.0.2").contains("[bob]"));
    }

    @Test
    public void joinChecksTheVoteAndRewardsItOnceWithNoUpdateCheck() throws Exception {
        // A config that already holds server id 1 needs no signup. update_check false suppresses
        // the update notice an operator would otherwise get on joining.
        writeConfig("config_version: '1.6'\nserverid: '1'\nvotebroadcast: true\nmode: item\nitemid: 264\n"
                + "itemamount: 1\npayment: 100\nxplevels: 5\nupdate_check: false\n");
        visit("/server/?id=1");
        start();
        String first = run("join admin 127.0.0.1 op");
        assertTrue(first, first.contains("[admin] [VoteCheck] Here is your reward."));
        assertFalse(first, first.contains("Updated Version"));
        assertTrue(run("join admin 127.0.0.1 op").contains("[admin] [VoteCheck] You have already claimed"));
        assertTrue(run("join bob 10.0.0.2").contains("[bob] " + VOTE_FIRST));
    }

    @Test
    public void votifierRewardsTheOnlineVoterInAnyCaseAndNobodyWhenOffline() throws Exception {
        start();
        run("join Alice 10.0.0.2");
        assertTrue(run("votifier ALICE").contains("[Alice] [VoteCheck] Here is your reward."));
        // Nobody named carol is online, so the vote is only logged.
        assertEquals("[INFO] Vote made by: carol\n", run("votifier carol"));
    }
}
