/*
 * Checks behaviour across enable, disable and restart: default files written on first start, menus
 * loaded and closed, config saved and read again, and faulty menu files reported. restart() shuts
 * the server down and starts a new one on the same folder, so files on disk carry over while
 * players and in-memory state do not.
 */
package org.zenvira.legacymenus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.zenvira.legacymenus.config.PluginConfig;
import org.zenvira.legacymenus.core.LegacyMenus;

class PluginLifecycleTest extends PluginTestBase {

    private LegacyMenus restart() throws Exception {
        server.shutdown();
        // The new Server becomes the one Bukkit forwards to, while alex still belongs to the old
        // one.
        server = new Server(root);
        return (LegacyMenus) server.loadPlugin(getClass().getClassLoader());
    }

    @Test
    void enablesWithDefaultsAndDisableClosesMenus() throws Exception {
        assertTrue(new File(plugin.getDataFolder(), "config.yml").isFile());
        for (String menu : Arrays.asList("admin-menu", "example-menu", "info-menu", "shop-menu", "color-example-menu")) {
            assertTrue(menuFile(menu).isFile(), menu);
        }
        assertTrue(printed("[LegacyMenus] Loaded 5 menu(s)"));
        assertNotNull(plugin.getCommand("menu").getExecutor());

        alex.performCommand("menu open example-menu");
        // Shutdown disables the plug-in, which closes Alex's open menu.
        server.shutdown();
        assertNull(alex.getOpenInventory());
        assertTrue(printed("[LegacyMenus] LegacyMenus disabled"));
    }

    @Test
    void restartKeepsTheOwnersFiles() throws Exception {
        // The config now holds only this key. After the restart the key is read, and the deleted
        // default menu is not recreated, so 4 menus load.
        Files.write(new File(plugin.getDataFolder(), "config.yml").toPath(),
                "security:\n  enable-console-commands: true\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(menuFile("shop-menu").delete());

        plugin = restart();
        assertTrue(plugin.getPluginConfig().isEnableConsoleCommands());
        assertFalse(menuFile("shop-menu").exists());
        assertTrue(printed("[LegacyMenus] Loaded 4 menu(s)"));
    }

    @Test
    void helpForNoArgumentHelpAndUnknownSubcommand() {
        alex.performCommand("menu");
        alex.performCommand("menu HELP");
        // No argument and HELP, in any case, each print the help once.
        assertEquals(2, server.getOutput().stream().filter("[Alex] /menu open <menu> [player] - Open a menu"::equals).count());
        alex.performCommand("menu frobnicate");
        assertTrue(printed("[Alex] Unknown subcommand. Use /menu help."));
    }

    @Test
    void settersAreSavedAndReadAtTheNextStart() throws Exception {
        PluginConfig config = plugin.getPluginConfig();
        config.setEnableConsoleCommands(true);
        config.setAllowedCommands(Arrays.asList("say", "spawn"));
        // Values set and written with saveConfig are read again at the next start, and the blocked
        // commands come back unchanged.
        config.setDefaultFillerData((short) 3);
        config.saveConfig();

        PluginConfig reloaded = restart().getPluginConfig();
        assertTrue(reloaded.isEnableConsoleCommands());
        assertEquals(Arrays.asList("say", "spawn"), reloaded.getAllowedCommands());
        assertEquals(3, reloaded.getDefaultFillerData());
        assertEquals(config.getBlockedCommands(), reloaded.getBlockedCommands());
    }

    @Test
    void menuFileProblemsAreReportedAndTheMenuStillLoads() throws Exception {
        // The title is over 32 characters and item 4 has no material. Both are logged as warnings,
        // yet the menu still loads with the default 27 slots.
        writeMenu("faulty", "title: '&6This title is far too long for a menu'\nitems:\n  4:\n    display-name: Nothing\n");
        assertTrue(printed("[LegacyMenus] Menu 'faulty' title is too long (max 32 characters)"));
        assertTrue(printed("[LegacyMenus] Menu 'faulty' item in slot 4 has no material"));
        assertTrue(printed("[LegacyMenus] Loaded menu: faulty"));
        console("menu list");
        assertTrue(printed("- faulty (27 slots)"));
    }

    @Test
    void badValuesInAMenuFileFallBack() throws Exception {
        // Each bad value falls back instead of failing the load: size 30 becomes 27, and the bad
        // filler material still gives a glass pane.
        writeMenu("broken", "size: 30\nfiller:\n  material: NOT_A_BLOCK\nitems:\n"
                + "  5:\n    material: NOT_AN_ITEM\n    amount: 65\n    data: -1\n"
                + "  27:\n    material: BOOK\n"
                + "  first:\n    material: BOOK\n");
        assertTrue(printed("[LegacyMenus] Invalid size 30 for menu broken, using default 27"));
        // Slot 27 is past the last slot, 26, of a 27-slot menu, and "first" is not a number.
        assertTrue(printed("[LegacyMenus] Item in slot 27 is outside menu size 27 for menu broken"));
        assertTrue(printed("[LegacyMenus] Invalid slot number in menu broken: first"));

        alex.performCommand("menu open broken");
        assertEquals(27, alex.getOpenInventory().getSize());
        assertEquals(Material.STAINED_GLASS_PANE, slot(alex, 0).getType());
        // Slot 5 falls back to MenuItem's STONE, amount 65 falls back to 1, and data -1 falls back
        // to 0.
        assertEquals(Material.STONE, slot(alex, 5).getType());
        assertEquals(1, slot(alex, 5).getAmount());
        assertEquals(0, slot(alex, 5).getDurability());
    }
}
