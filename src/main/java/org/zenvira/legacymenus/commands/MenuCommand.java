/*
 * Handles the /menu command and its tab completion by matching the first argument to the open,
 * reload, list or help subcommand and passing the real work to GUIManager. Each handler checks its
 * own permission and argument count, answers the sender with a colored chat message, and returns
 * true on every path, so Bukkit never prints the command's registered usage text. onCommand
 * catches any exception thrown during dispatch, reports it to the sender and the console, and logs
 * the full exception text only when PluginConfig's debug mode is on. Tab completion follows the
 * same argument positions: subcommands first, then loaded menu names, then online player names.
 */
package org.zenvira.legacymenus.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.zenvira.legacymenus.config.PluginConfig;
import org.zenvira.legacymenus.core.LegacyMenus;
import org.zenvira.legacymenus.managers.GUIManager;
import org.zenvira.legacymenus.utils.Console;

/**
 * The plugin reference is used only to look up players, guiManager performs every menu operation,
 * and pluginConfig is read only for the debug flag in the error handler.
 */
public class MenuCommand implements CommandExecutor, TabCompleter {
    private final LegacyMenus plugin;
    private final GUIManager guiManager;
    private final PluginConfig pluginConfig;

    public MenuCommand(LegacyMenus plugin, GUIManager guiManager, PluginConfig pluginConfig) {
        this.plugin = plugin;
        this.guiManager = guiManager;
        this.pluginConfig = pluginConfig;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        try {
            // An empty argument array, as from a bare /menu, shows help rather than an error.
            if (args.length == 0) {
                sendHelp(sender);
                return true;
            }

            // Lowercasing makes subcommands case-insensitive, so /menu OPEN shop reaches the open
            // handler, while the menu and player arguments are passed on with their case
            // unchanged.
            switch (args[0].toLowerCase()) {
                case "open":
                    return handleOpenCommand(sender, args);

                case "reload":
                    return handleReloadCommand(sender, args);

                case "list":
                    return handleListCommand(sender);

                case "help":
                    sendHelp(sender);
                    return true;

                default:
                    sender.sendMessage(ChatColor.RED + "Unknown subcommand. Use /menu help.");
                    return true;
            }
        } catch (Exception e) {
            // The sender sees only a generic message; the console warning carries e.getMessage(),
            // which can be null for some exceptions, and the full toString is logged only in debug
            // mode.
            sender.sendMessage(ChatColor.RED + "Command failed. Check the console for details.");
            Console.warn("Command error for " + sender.getName() + ": " + e.getMessage());
            if (pluginConfig.isEnableDebugMode()) {
                Console.error(e.toString());
            }
            return true;
        }
    }

    private boolean handleOpenCommand(CommandSender sender, String[] args) {
        // args[0] is the subcommand, so args[1] is the menu and the optional args[2] is the target
        // player.
        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /menu open <menu> [player]");
            return true;
        }

        String menuName = args[1];
        if (!guiManager.isSafeMenuName(menuName)) {
            sender.sendMessage(ChatColor.RED + "Invalid menu name.");
            return true;
        }

        Player targetPlayer;
        if (args.length >= 3) {
            // When a target is named, only legacymenus.open.others is checked, and the sender may
            // be the console; legacymenus.use is checked only in the self branch below.
            if (!sender.hasPermission("legacymenus.open.others")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission to open menus for other players.");
                return true;
            }

            targetPlayer = plugin.getServer().getPlayer(args[2]);
            if (targetPlayer == null) {
                sender.sendMessage(ChatColor.RED + "Player '" + args[2] + "' is not online.");
                return true;
            }
        } else {
            // Without a target the menu opens for the sender, so a non-player sender must name a
            // player instead.
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "Console usage: /menu open <menu> <player>");
                return true;
            }
            if (!sender.hasPermission("legacymenus.use")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission to open menus.");
                return true;
            }
            targetPlayer = (Player) sender;
        }

        // Menu existence is checked only after the target is resolved, so an offline player is
        // reported before an unknown menu.
        if (!guiManager.menuExists(menuName)) {
            sender.sendMessage(ChatColor.RED + "Menu '" + menuName + "' was not found.");
            return true;
        }

        // The third argument is null when the target is the sender and the sender's name
        // otherwise; for example, a console running /menu open shop Alex passes the console's
        // name.
        guiManager.openMenu(targetPlayer, menuName, targetPlayer.equals(sender) ? null : sender.getName());
        // Only a sender who opens a menu for someone else gets a confirmation; opening a menu for
        // yourself sends no message from here.
        if (!targetPlayer.equals(sender)) {
            sender.sendMessage(ChatColor.GREEN + "Opened menu '" + menuName + "' for " + targetPlayer.getName() + ".");
        }
        return true;
    }

    private boolean handleReloadCommand(CommandSender sender, String[] args) {
        if (!sender.hasPermission("legacymenus.reload")) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to reload menus.");
            return true;
        }

        // One argument reloads that single menu and reports reloadMenu's boolean result, and any
        // arguments after the menu name are ignored; with no argument every menu is reloaded.
        if (args.length > 1) {
            String menuName = args[1];
            if (!guiManager.isSafeMenuName(menuName)) {
                sender.sendMessage(ChatColor.RED + "Invalid menu name.");
                return true;
            }

            if (guiManager.reloadMenu(menuName)) {
                sender.sendMessage(ChatColor.GREEN + "Reloaded menu '" + menuName + "'.");
            } else {
                sender.sendMessage(ChatColor.RED + "Menu '" + menuName + "' was not found or could not be loaded.");
            }
        } else {
            guiManager.reloadAllMenus();
            sender.sendMessage(ChatColor.GREEN + "Reloaded all menus.");
        }
        return true;
    }

    private boolean handleListCommand(CommandSender sender) {
        if (!sender.hasPermission("legacymenus.list")) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to list menus.");
            return true;
        }

        guiManager.listMenus(sender);
        return true;
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "LegacyMenus commands");
        sender.sendMessage(ChatColor.YELLOW + "/menu open <menu> [player]" + ChatColor.GRAY + " - Open a menu");
        sender.sendMessage(ChatColor.YELLOW + "/menu reload [menu]" + ChatColor.GRAY + " - Reload menu files");
        sender.sendMessage(ChatColor.YELLOW + "/menu list" + ChatColor.GRAY + " - List loaded menus");
        sender.sendMessage(ChatColor.YELLOW + "/menu help" + ChatColor.GRAY + " - Show this help");
        sender.sendMessage(ChatColor.GRAY + "Menus are edited manually in plugins/LegacyMenus/menus/.");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        // The partial word being typed is the last element, so args.length tells which position is
        // being completed; for example, "/menu re" gives ["re"], which completes to reload.
        if (args.length == 1) {
            for (String subCommand : Arrays.asList("open", "reload", "list", "help")) {
                if (subCommand.startsWith(args[0].toLowerCase())) {
                    completions.add(subCommand);
                }
            }
            return completions;
        }

        if (args.length == 2 && ("open".equalsIgnoreCase(args[0]) || "reload".equalsIgnoreCase(args[0]))) {
            // Matching ignores case, but the menu name is offered with its stored spelling, and
            // names are suggested without checking the reload or use permissions.
            for (String menuName : guiManager.getAllMenus().keySet()) {
                if (menuName.toLowerCase().startsWith(args[1].toLowerCase())) {
                    completions.add(menuName);
                }
            }
            return completions;
        }

        // Player names are suggested only to senders who would pass the open.others check in
        // handleOpenCommand; any other position returns the empty list.
        if (args.length == 3 && "open".equalsIgnoreCase(args[0]) && sender.hasPermission("legacymenus.open.others")) {
            for (Player player : plugin.getServer().getOnlinePlayers()) {
                if (player.getName().toLowerCase().startsWith(args[2].toLowerCase())) {
                    completions.add(player.getName());
                }
            }
        }

        return completions;
    }
}
