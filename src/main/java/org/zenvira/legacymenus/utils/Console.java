package org.zenvira.legacymenus.utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

/**
 * Static logging to the server console. Each line starts with "[LegacyMenus] " and is coloured by
 * its level.
 */
public class Console {
    private static final String PREFIX = "[LegacyMenus] ";

    public static void info(String message) {
        send(ChatColor.WHITE, message);
    }

    public static void success(String message) {
        send(ChatColor.GREEN, message);
    }

    public static void warn(String message) {
        send(ChatColor.YELLOW, message);
    }

    public static void error(String message) {
        send(ChatColor.RED, message);
    }

    private static void send(ChatColor color, String message) {
        Bukkit.getConsoleSender().sendMessage(ChatColor.AQUA + PREFIX + color + message);
    }
}
