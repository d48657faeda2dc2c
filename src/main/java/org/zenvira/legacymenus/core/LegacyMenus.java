/*
 * Plugin entry point that builds the configuration, then the menu manager from it, then the /menu
 * command handler from both. The order matters because each constructor takes the objects made
 * before it. Any exception during startup is logged and the plugin disables itself. On shutdown
 * the manager, if it was ever created, closes every menu it tracks.
 */
package org.zenvira.legacymenus.core;

import org.bukkit.plugin.java.JavaPlugin;
import org.zenvira.legacymenus.commands.MenuCommand;
import org.zenvira.legacymenus.config.PluginConfig;
import org.zenvira.legacymenus.managers.GUIManager;
import org.zenvira.legacymenus.utils.Console;

public final class LegacyMenus extends JavaPlugin {
    private PluginConfig pluginConfig;
    private GUIManager guiManager;
    private MenuCommand menuCommand;

    @Override
    public void onEnable() {
        try {
            Console.info("Starting LegacyMenus v" + getDescription().getVersion() + "...");

            // Load configuration
            this.pluginConfig = new PluginConfig(this);
            Console.success("Configuration loaded");

            // Initialize GUI Manager
            this.guiManager = new GUIManager(this, pluginConfig);
            Console.success("Menus initialized");

            // Register commands
            this.menuCommand = new MenuCommand(this, guiManager, pluginConfig);
            // getCommand returns null when the command is not declared in plugin.yml. Registration
            // is then skipped and only an error is logged, but enabling continues and menus stay
            // loaded.
            if (getCommand("menu") != null) {
                getCommand("menu").setExecutor(menuCommand);
                getCommand("menu").setTabCompleter(menuCommand);
                Console.success("Main command registered");
            } else {
                Console.error("Failed to register /menu. Check plugin.yml.");
            }

            // Counts the menus loaded by the GUIManager constructor; getAllMenus returns a copy,
            // so this is a snapshot.
            int menuCount = guiManager.getAllMenus().size();
            Console.success("LegacyMenus v" + getDescription().getVersion() + " enabled");
            Console.info("Loaded " + menuCount + " menu(s)");

            if (pluginConfig.isEnableDebugMode()) {
                Console.info("Debug mode is enabled");
            }

        } catch (Exception e) {
            Console.error("Failed to enable LegacyMenus: " + e.getMessage());
            // A failure partway leaves the later fields null, which is why onDisable checks
            // guiManager before using it.
            getServer().getPluginManager().disablePlugin(this);
        }
    }

    @Override
    public void onDisable() {
        try {
            Console.info("Disabling LegacyMenus...");

            if (guiManager != null) {
                guiManager.closeAllMenus();
                Console.info("All menus closed");
            }

            Console.success("LegacyMenus disabled");

        } catch (Exception e) {
            Console.error("Error during plugin disable: " + e.getMessage());
        }
    }

    public PluginConfig getPluginConfig() {
        return pluginConfig;
    }

    public GUIManager getGUIManager() {
        return guiManager;
    }
}
