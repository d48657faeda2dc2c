package org.bukkit.event.inventory;

import org.bukkit.entity.Player;

/** Stand-in for Bukkit's InventoryClickEvent: who clicked which raw slot, and whether it is cancelled. */
public class InventoryClickEvent {
    private final Player whoClicked;
    private final int rawSlot;
    private boolean cancelled;

    public InventoryClickEvent(Player whoClicked, int rawSlot) {
        this.whoClicked = whoClicked;
        this.rawSlot = rawSlot;
    }

    public Player getWhoClicked() {
        return whoClicked;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
