// Stand-in for Vault's economy (not served): the server stand-in provides an in-memory one.
package net.milkbowl.vault.economy;

public interface Economy {
    void depositPlayer(String playerName, double amount);
}
