// Stand-in for Votifier's vote (not served): who voted. The server stand-in's console makes one.
package com.vexsoftware.votifier.model;

public class Vote {
    private final String username;

    public Vote(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
