package org.zenvira.legacymenus;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.zenvira.legacymenus.core.LegacyMenus;

/**
 * Starts the stand-in server in a fresh folder and loads the plug-in from its plugin.yml, as a
 * server owner's server would, with one player, Alex, who is not op.
 */
abstract class PluginTestBase {
    @TempDir
    File root;
    Server server;
    LegacyMenus plugin;
    Player alex;

    @BeforeEach
    void startServer() throws Exception {
        server = new Server(root);
        plugin = (LegacyMenus) server.loadPlugin(getClass().getClassLoader());
        alex = server.join("Alex", false);
    }

    File menuFile(String menuName) {
        return new File(plugin.getDataFolder(), "menus/" + menuName + ".yml");
    }

    /** Writes a menu file and loads it with /menu reload from the console. */
    void writeMenu(String menuName, String yaml) throws IOException {
        Files.write(menuFile(menuName).toPath(), yaml.getBytes(StandardCharsets.UTF_8));
        console("menu reload " + menuName);
    }

    void console(String commandLine) {
        server.dispatchCommand(server.getConsoleSender(), commandLine);
    }

    boolean printed(String line) {
        return server.getOutput().contains(line);
    }

    ItemStack slot(Player player, int slot) {
        return player.getOpenInventory().getItem(slot);
    }
}
