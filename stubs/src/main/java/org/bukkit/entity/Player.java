// Stand-in for the game server's API (not served): an online player, with an address, a level and items.
package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
    private final Server server;
    private final String name;
    private final InetSocketAddress address;
    private final boolean op;
    private final PlayerInventory inventory = new PlayerInventory();
    private int level;

    public Player(Server server, String name, InetSocketAddress address, boolean op) {
        this.server = server;
        this.name = name;
        this.address = address;
        this.op = op;
    }

    public void sendMessage(String message) {
        server.print(name, message);
    }

    public String getName() {
        return name;
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public boolean isOp() {
        return op;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
