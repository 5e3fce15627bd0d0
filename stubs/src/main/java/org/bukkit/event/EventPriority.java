// Stand-in for the game server's API (not served): the order of handlers (one plugin here, so unused).
package org.bukkit.event;

public enum EventPriority {
    NORMAL
}
