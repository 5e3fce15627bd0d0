// Stand-in for Votifier's event (not served): a vote has arrived from a vote-list site.
package com.vexsoftware.votifier.model;

public class VotifierEvent {
    private final Vote vote;

    public VotifierEvent(Vote vote) {
        this.vote = vote;
    }

    public Vote getVote() {
        return vote;
    }
}
