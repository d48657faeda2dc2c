package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

/**
 * Stand-in for a player on the stand-in server. Messages and opened views are printed; players
 * with the same name are equal, as a real server compares the player's UUID.
 */
public class Player implements CommandSender {
    private final Server server;
    private final String name;
    private final boolean op;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private Inventory openInventory;

    public Player(Server server, String name, boolean op) {
        this.server = server;
        this.name = name;
        this.op = op;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    /** A permission set on the player wins; else ops have all, others those that default to true. */
    @Override
    public boolean hasPermission(String permission) {
        Boolean set = permissions.get(permission);
        if (set != null) {
            return set;
        }
        return op || server.isDefaultPermission(permission);
    }

    /** Gives or takes one permission, as a permissions plug-in would. */
    public void setPermission(String permission, boolean value) {
        permissions.put(permission, value);
    }

    public boolean performCommand(String commandLine) {
        return server.dispatchCommand(this, commandLine);
    }

    /** Closes the view it replaces first, firing its close event, then shows the new one. */
    public void openInventory(Inventory inventory) {
        closeInventory();
        openInventory = inventory;
        server.print("[" + name + "] opened \"" + inventory.getTitle() + "\" (" + inventory.getSize() + " slots)");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                server.print("[" + name + "]   " + slot + ": " + inventory.getItem(slot));
            }
        }
    }

    public void closeInventory() {
        if (openInventory != null) {
            Inventory closed = openInventory;
            openInventory = null;
            server.print("[" + name + "] closed \"" + closed.getTitle() + "\"");
            server.getPluginManager().callEvent(new InventoryCloseEvent(this));
        }
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Player && ((Player) other).name.equalsIgnoreCase(name);
    }

    @Override
    public int hashCode() {
        return name.toLowerCase().hashCode();
    }
}
