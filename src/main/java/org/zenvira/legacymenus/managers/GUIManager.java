/*
 * Keeps menus loaded from YAML files in the plugin's menus folder, opens them as inventories for
 * players and turns clicks on their items into commands. Two concurrent maps are shared by every
 * method: one maps a menu name to its MenuConfig, the other records which menu each player has
 * open. Opening a menu adds the player to the second map, and the click handler reacts only to
 * players found there. Inventory close, player quit, closeMenu and closeAllMenus remove them
 * again. Every configured command goes through executeCommand, which handles the close keyword and
 * the console: and player: prefixes and applies the configured filters.
 */
package org.zenvira.legacymenus.managers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.zenvira.legacymenus.config.PluginConfig;
import org.zenvira.legacymenus.models.MenuConfig;
import org.zenvira.legacymenus.models.MenuItem;
import org.zenvira.legacymenus.utils.ColorUtils;
import org.zenvira.legacymenus.utils.ConfigValidator;
import org.zenvira.legacymenus.utils.Console;

public class GUIManager implements Listener {
    private final JavaPlugin plugin;
    private final PluginConfig pluginConfig;
    /**
     * Keyed by file name without .yml; emptied and refilled by reloadAllMenus and read by the
     * event handlers.
     */
    private final Map<String, MenuConfig> menus;
    /**
     * While a player has an entry here, every inventory click by that player is cancelled,
     * whichever slot or inventory it lands in.
     */
    private final Map<Player, String> openMenus;
    private final ConfigValidator configValidator;

    public GUIManager(JavaPlugin plugin, PluginConfig pluginConfig) {
        this.plugin = plugin;
        this.pluginConfig = pluginConfig;
        this.menus = new ConcurrentHashMap<>();
        this.openMenus = new ConcurrentHashMap<>();
        this.configValidator = new ConfigValidator(plugin);
        // Both maps are created before loadAllMenus because loading writes into menus.
        Bukkit.getPluginManager().registerEvents(this, plugin);
        loadAllMenus();
    }

    public void loadAllMenus() {
        try {
            File menusDir = new File(plugin.getDataFolder(), "menus");
            // Defaults are copied only when the folder did not exist, so a folder that exists but
            // holds no files stays empty.
            if (!menusDir.exists()) {
                boolean created = menusDir.mkdirs();
                if (created) {
                    Console.success("Created menus directory");
                } else {
                    Console.warn("Failed to create menus directory");
                }
                copyDefaultMenus();
            }

            // listFiles returns null if the path is not a readable directory, for example when
            // mkdirs failed.
            File[] files = menusDir.listFiles((dir, name) -> name.endsWith(".yml"));
            if (files != null) {
                int loadedCount = 0;
                int failedCount = 0;

                for (File file : files) {
                    // Every occurrence of ".yml" is removed, not only the suffix. A name with
                    // other characters, such as "my menu" from "my menu.yml", is then rejected by
                    // loadMenu and counted as failed.
                    String menuName = file.getName().replace(".yml", "");
                    try {
                        if (loadMenu(menuName)) {
                            loadedCount++;
                        } else {
                            failedCount++;
                        }
                    } catch (Exception e) {
                        Console.warn("Failed to load menu '" + menuName + "': " + e.getMessage());
                        failedCount++;
                    }
                }

                Console.info("Menu loading complete: " + loadedCount + " loaded, " + failedCount + " failed");
            } else {
                Console.warn("No menu files found in menus directory");
            }
        } catch (Exception e) {
            Console.error("Critical error during menu loading: " + e.getMessage());
        }
    }

    /**
     * saveResource with false does not overwrite existing files. An exception on one name, such as
     * a resource missing from the jar, ends the whole loop because the catch wraps it.
     */
    private void copyDefaultMenus() {
        try {
            String[] defaultMenus = {"admin-menu", "example-menu", "info-menu", "shop-menu", "color-example-menu"};

            for (String menuName : defaultMenus) {
                File menuFile = new File(plugin.getDataFolder(), "menus/" + menuName + ".yml");
                if (!menuFile.exists()) {
                    plugin.saveResource("menus/" + menuName + ".yml", false);
                    Console.success("Copied default menu: " + menuName);
                }
            }
        } catch (Exception e) {
            Console.warn("Failed to copy default menus: " + e.getMessage());
        }
    }

    public boolean loadMenu(String menuName) {
        // The name check keeps path separators and dots out of the path built below, so only files
        // directly inside the menus folder are read.
        if (!isSafeMenuName(menuName)) {
            Console.warn("Rejected unsafe menu name: " + menuName);
            return false;
        }

        File menuFile = new File(plugin.getDataFolder(), "menus/" + menuName + ".yml");
        // Returns false without logging when the file is missing or is a directory.
        if (!menuFile.isFile()) {
            return false;
        }

        try {
            // Problems are only reported; MenuConfig still loads the file with its fallbacks.
            for (String problem : configValidator.validateMenuConfig(YamlConfiguration.loadConfiguration(menuFile), menuName)) {
                Console.warn(problem);
            }
            MenuConfig menuConfig = new MenuConfig(plugin, menuName);
            // put replaces any earlier config under the same name.
            menus.put(menuName, menuConfig);
            Console.success("Loaded menu: " + menuName);
            return true;
        } catch (Exception e) {
            Console.warn("Failed to load menu '" + menuName + "': " + e.getMessage());
            return false;
        }
    }

    public void unloadMenu(String menuName) {
        menus.remove(menuName);
        Console.info("Unloaded menu: " + menuName);
    }

    /**
     * If the load fails, the menu stays unloaded. Players still viewing it keep their entry, so
     * their clicks are cancelled but find no config and run nothing.
     */
    public boolean reloadMenu(String menuName) {
        unloadMenu(menuName);
        return loadMenu(menuName);
    }

    /**
     * Clearing first drops menus whose files were deleted; open-menu entries are left untouched.
     */
    public void reloadAllMenus() {
        menus.clear();
        loadAllMenus();
    }

    public boolean menuExists(String menuName) {
        return menus.containsKey(menuName);
    }

    public MenuConfig getMenu(String menuName) {
        return menus.get(menuName);
    }

    public void openMenu(Player player, String menuName) {
        openMenu(player, menuName, null);
    }

    /**
     * openedBy only changes the title; the items and commands are the same either way.
     */
    public void openMenu(Player player, String menuName, String openedBy) {
        if (player == null) {
            Console.warn("Attempted to open menu for null player");
            return;
        }

        if (!isSafeMenuName(menuName)) {
            player.sendMessage(ChatColor.RED + "Invalid menu name!");
            return;
        }

        MenuConfig menuConfig = menus.get(menuName);
        if (menuConfig == null) {
            player.sendMessage(ChatColor.RED + "Menu '" + menuName + "' not found!");
            return;
        }

        try {
            String title = menuConfig.getTitle();
            if (title == null || title.trim().isEmpty()) {
                // Example: a menu "shop-menu" with a blank title shows "&6Menu: shop-menu" before
                // color translation.
                title = "&6Menu: " + menuName;
            }

            // Color codes count toward the 32-character limit below. "&7[Opened by Admin] &r"
            // translates to 22 characters, leaving 10 for the menu title.
            if (openedBy != null && !openedBy.trim().isEmpty()) {
                title = "&7[Opened by " + openedBy + "] &r" + title;
            }

            // Legacy servers refuse inventory titles over 32 characters, so a longer title, such
            // as one with the opener's name in front, is cut to fit.
            String inventoryTitle = ChatColor.translateAlternateColorCodes('&', title);
            Inventory inventory = Bukkit.createInventory(null, menuConfig.getSize(),
                    inventoryTitle.length() > 32 ? inventoryTitle.substring(0, 32) : inventoryTitle);

            // Filler goes in first, while every slot is still empty, and configured items then
            // overwrite their own slots.
            fillInventory(inventory, menuConfig);

            for (MenuItem item : menuConfig.getItems().values()) {
                // Slots outside 0 to size minus 1 are skipped silently instead of reaching
                // setItem.
                if (item == null || item.getSlot() < 0 || item.getSlot() >= inventory.getSize()) {
                    continue;
                }
                try {
                    ItemStack itemStack = item.toItemStack(pluginConfig);
                    if (itemStack != null) {
                        inventory.setItem(item.getSlot(), itemStack);
                    }
                } catch (Exception e) {
                    Console.warn("Failed to create item for slot " + item.getSlot() + " in menu " + menuName + ": " + e.getMessage());
                }
            }

            // Opening an inventory closes any inventory already shown, and that close event
            // removes the player's entry. The entry is therefore put after openInventory; putting
            // it first would lose it.
            player.openInventory(inventory);
            openMenus.put(player, menuName);

            // Open commands run after the entry exists, so an open command of "close" finds the
            // menu and closes it.
            for (String command : menuConfig.getOpenCommands()) {
                executeCommand(player, command);
            }

        } catch (Exception e) {
            Console.error("Failed to open menu '" + menuName + "' for player " + player.getName() + ": " + e.getMessage());
            player.sendMessage(ChatColor.RED + "Failed to open menu! Please contact an administrator.");
        }
    }

    private void fillInventory(Inventory inventory, MenuConfig menuConfig) {
        if (inventory == null || menuConfig == null) return;

        try {
            Material fillerMaterial = menuConfig.getFillerMaterial();
            if (fillerMaterial == null) {
                // The filler data value is passed as the item's damage value in the ItemStack
                // constructor.
                fillerMaterial = Material.STAINED_GLASS_PANE;
            }

            ItemStack fillerItem = new ItemStack(fillerMaterial, 1, menuConfig.getFillerData());
            ItemMeta meta = fillerItem.getItemMeta();
            if (meta != null) {
                if (menuConfig.getFillerDisplayName() != null && !menuConfig.getFillerDisplayName().isEmpty()) {
                    meta.setDisplayName(ColorUtils.formatColors(menuConfig.getFillerDisplayName(), pluginConfig));
                }
                if (menuConfig.getFillerLore() != null && !menuConfig.getFillerLore().isEmpty()) {
                    meta.setLore(ColorUtils.formatColors(menuConfig.getFillerLore(), pluginConfig));
                }
                fillerItem.setItemMeta(meta);
            }

            // Only empty slots get filler; on a newly created inventory that is every slot.
            for (int i = 0; i < inventory.getSize(); i++) {
                if (inventory.getItem(i) == null) {
                    inventory.setItem(i, fillerItem);
                }
            }
        } catch (Exception e) {
            Console.warn("Failed to fill inventory with filler items: " + e.getMessage());
        }
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;

        Player player = (Player) event.getWhoClicked();
        String menuName = openMenus.get(player);
        if (menuName == null) return;

        // The click is cancelled before any lookup, so clicks on empty slots, in the player's own
        // inventory or in a menu no longer loaded are cancelled too.
        event.setCancelled(true);

        MenuConfig menuConfig = menus.get(menuName);
        if (menuConfig == null) return;

        int slot = event.getRawSlot();
        // Raw slots 0 to size minus 1 belong to the menu. In a 27-slot menu, raw slot 27 is the
        // player's first inventory slot and is ignored here.
        if (slot < 0 || slot >= menuConfig.getSize()) return;

        MenuItem clickedItem = menuConfig.getItem(slot);
        if (clickedItem == null) return;

        for (String command : clickedItem.getCommands()) {
            if (command == null || command.isEmpty()) continue;
            executeCommand(player, command);
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (event.getPlayer() instanceof Player) {
            // Any close clears the entry, including the close caused by opening another menu.
            openMenus.remove(event.getPlayer());
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Quitting without a close event would otherwise leave the Player key in the map.
        openMenus.remove(event.getPlayer());
    }

    private void executeCommand(Player player, String command) {
        if (command == null || command.trim().isEmpty()) return;

        // "close" matches only as the whole trimmed command, in any case, and it skips validation.
        if ("close".equalsIgnoreCase(command.trim())) {
            closeMenu(player);
            return;
        }

        // Validation sees the raw command with its prefix before the prefix decides who runs it.
        if (!isValidCommand(command)) {
            Console.warn("Blocked potentially dangerous command from player " + player.getName() + ": " + command);
            return;
        }

        try {
            if (command.startsWith("console:")) {
                // 8 is the length of "console:", which is cut off before the command is run.
                String consoleCommand = command.substring(8).trim();
                if (consoleCommand.isEmpty() || !isSafeConsoleCommand(consoleCommand)) {
                    Console.warn("Blocked unsafe console command from player " + player.getName() + ": " + consoleCommand);
                    return;
                }
                // %player% is replaced only after the checks, so the checks see the placeholder,
                // not the name.
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), consoleCommand.replace("%player%", player.getName()));
            } else if (command.startsWith("player:")) {
                // 7 is the length of "player:", which is cut off before the command is run.
                String playerCommand = command.substring(7).trim();
                if (playerCommand.isEmpty() || !pluginConfig.isEnablePlayerCommands()) return;
                player.performCommand(playerCommand.replace("%player%", player.getName()));
            } else if (pluginConfig.isEnablePlayerCommands()) {
                player.performCommand(command.replace("%player%", player.getName()));
            }
        } catch (Exception e) {
            Console.warn("Failed to execute command '" + command + "' for player " + player.getName() + ": " + e.getMessage());
        }
    }

    /**
     * Checks the blocked list, then the allowed list when it is non-empty, then forbidden
     * characters; any match returns false. Example: "console:/Say hi" is lowercased, loses its
     * prefix and slash, and is compared as "say".
     */
    private boolean isValidCommand(String command) {
        if (command == null || command.trim().isEmpty()) return false;

        // With validation off, every non-blank command passes here; console commands still face
        // the fixed list in isSafeConsoleCommand.
        if (!pluginConfig.isEnableCommandValidation()) {
            return true;
        }

        String commandBody = command.toLowerCase().trim();
        if (commandBody.startsWith("console:")) {
            commandBody = commandBody.substring(8).trim();
        } else if (commandBody.startsWith("player:")) {
            commandBody = commandBody.substring(7).trim();
        }

        if (commandBody.startsWith("/")) {
            commandBody = commandBody.substring(1).trim();
        }

        // The split with a limit of 2 keeps only the first word. Both sides of each comparison are
        // lowercased, so the lists match regardless of case.
        String baseCommand = commandBody.split("\\s+", 2)[0];

        for (String blocked : pluginConfig.getBlockedCommands()) {
            if (baseCommand.equals(blocked.toLowerCase())) {
                return false;
            }
        }

        if (!pluginConfig.getAllowedCommands().isEmpty()) {
            boolean isAllowed = false;
            for (String allowed : pluginConfig.getAllowedCommands()) {
                if (baseCommand.equals(allowed.toLowerCase())) {
                    isAllowed = true;
                    break;
                }
            }
            if (!isAllowed) {
                return false;
            }
        }

        // The character check runs on the full original command, so a "$" anywhere, even in
        // message text, rejects the command.
        if (pluginConfig.isEnableInputValidation()) {
            if (command.contains("\\") || command.contains(";") || command.contains("|") ||
                command.contains("`") || command.contains("$") || command.contains("(") ||
                command.contains(")")) {
                return false;
            }
        }

        return true;
    }

    /**
     * Console commands must pass isValidCommand and this fixed list of commands, and are refused
     * outright while console commands are disabled.
     */
    private boolean isSafeConsoleCommand(String command) {
        if (!pluginConfig.isEnableConsoleCommands()) {
            return false;
        }

        String commandBody = command.toLowerCase().trim();
        if (commandBody.startsWith("console:")) {
            commandBody = commandBody.substring(8).trim();
        } else if (commandBody.startsWith("player:")) {
            commandBody = commandBody.substring(7).trim();
        }
        if (commandBody.startsWith("/")) {
            commandBody = commandBody.substring(1).trim();
        }

        String baseCommand = commandBody.split("\\s+", 2)[0];

        // Only the first word is compared: "say hello" passes, "sayx hello" does not.
        String[] safeCommands = {
            "say", "tell", "msg", "broadcast",
            "title", "subtitle", "actionbar"
        };

        for (String safe : safeCommands) {
            if (baseCommand.equals(safe)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only players this manager tracks are closed. Removing the entry after closeInventory is
     * harmless if the close handler has already removed it.
     */
    public void closeMenu(Player player) {
        if (openMenus.containsKey(player)) {
            player.closeInventory();
            openMenus.remove(player);
        }
    }

    public void closeAllMenus() {
        // The concurrent map's key set can be iterated while close events remove entries without
        // throwing; the clear afterwards drops anything left.
        for (Player player : openMenus.keySet()) {
            player.closeInventory();
        }
        openMenus.clear();
    }

    public Map<String, MenuConfig> getAllMenus() {
        // Returns a copy, so callers can't add or remove loaded menus through it.
        return new HashMap<>(menus);
    }

    public boolean isSafeMenuName(String menuName) {
        // Example: "shop-menu" passes; "../x", "a.b", an empty name and names over 64 characters
        // fail.
        return menuName != null && menuName.matches("[A-Za-z0-9_-]{1,64}");
    }

    public void listMenus(CommandSender sender) {
        if (menus.isEmpty()) {
            sender.sendMessage(ChatColor.YELLOW + "No menus loaded.");
            return;
        }
        sender.sendMessage(ChatColor.GREEN + "Loaded menus:");
        // Names come out in the map's iteration order, not sorted.
        for (String menuName : menus.keySet()) {
            MenuConfig menu = menus.get(menuName);
            sender.sendMessage(ChatColor.AQUA + "- " + menuName + ChatColor.GRAY + " (" + menu.getSize() + " slots)");
        }
    }
}
