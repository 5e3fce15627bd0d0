// Stand-in for the game server's API (not served): chat colours, as the server's colour codes.
package org.bukkit;

public enum ChatColor {
    GOLD('6'), GRAY('7');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
