/*
 * Runs /menu open, reload, list and tab completion as Alex and as the console, then checks the
 * views opened and the printed replies. Player replies print as "[Alex] text" and console replies
 * print plain, so each refusal is checked by its exact line.
 */
package org.zenvira.legacymenus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class MenuCommandTest extends PluginTestBase {

    @Test
    void openShowsTitleFillerAndItems() {
        alex.performCommand("menu open example-menu");
        // The file's &6&l becomes section-sign codes. The size and filler come from the menu file,
        // with the filler's data 7 read back as durability.
        assertEquals("\u00A76\u00A7lExample Menu", alex.getOpenInventory().getTitle());
        assertEquals(27, alex.getOpenInventory().getSize());
        assertEquals(Material.STAINED_GLASS_PANE, slot(alex, 0).getType());
        assertEquals(7, slot(alex, 0).getDurability());

        ItemMeta spawn = slot(alex, 11).getItemMeta();
        assertEquals(Material.COMPASS, slot(alex, 11).getType());
        assertEquals("\u00A7aSpawn", spawn.getDisplayName());
        assertEquals(Collections.singletonList("\u00A77Takes you to spawn"), spawn.getLore());
        ItemMeta help = slot(alex, 13).getItemMeta();
        // Glow gives an enchantment with its line hidden, and the spawn item has no glow.
        assertTrue(help.hasEnchants() && help.hasItemFlag(ItemFlag.HIDE_ENCHANTS));
        assertFalse(spawn.hasEnchants());

        alex.performCommand("menu open shop-menu");
        assertEquals(Material.WOOL, slot(alex, 10).getType());
        // The file's data value becomes the durability and its amount becomes the stack size.
        assertEquals(14, slot(alex, 10).getDurability());
        assertEquals(16, slot(alex, 10).getAmount());
    }

    @Test
    void openRefusals() {
        alex.performCommand("menu open");
        // A name with ../ that would leave the menus folder is refused as invalid rather than
        // reported as missing.
        alex.performCommand("menu open ../config");
        alex.performCommand("menu open nothing-here");
        // The console must name a player. After that, Alex loses legacymenus.use and is refused.
        console("menu open example-menu");
        alex.setPermission("legacymenus.use", false);
        alex.performCommand("menu open example-menu");

        assertTrue(printed("[Alex] Usage: /menu open <menu> [player]"));
        assertTrue(printed("[Alex] Invalid menu name."));
        assertTrue(printed("[Alex] Menu 'nothing-here' was not found."));
        assertTrue(printed("Console usage: /menu open <menu> <player>"));
        assertTrue(printed("[Alex] You don't have permission to open menus."));
        assertNull(alex.getOpenInventory());
    }

    @Test
    void openForAnotherPlayer() {
        Player steve = server.join("Steve", false);
        alex.performCommand("menu open example-menu Steve");
        // Alex is not op, so opening the menu for Steve is refused.
        assertTrue(printed("[Alex] You don't have permission to open menus for other players."));
        console("menu open example-menu Nobody");
        assertTrue(printed("Player 'Nobody' is not online."));
        assertNull(steve.getOpenInventory());

        // Lower-case steve finds Steve, since the server keys players by lower-cased name. The
        // title gets a prefix and is cut to 32 characters: §7 (2) plus "[Opened by CONSOLE] " (20)
        // plus §r (2) plus §6§l (4) leaves 4 for "Exam".
        console("menu open example-menu steve");
        assertEquals("\u00A77[Opened by CONSOLE] \u00A7r\u00A76\u00A7lExam", steve.getOpenInventory().getTitle());
        assertTrue(printed("Opened menu 'example-menu' for Steve."));
    }

    @Test
    void reloadOneMenuOrAll() throws Exception {
        alex.performCommand("menu reload");
        assertTrue(printed("[Alex] You don't have permission to reload menus."));

        writeMenu("example-menu", "title: '&aEdited'\nsize: 9\n");
        // writeMenu reloads this one menu, so the edit shows on the next open.
        assertTrue(printed("Reloaded menu 'example-menu'."));
        alex.performCommand("menu open example-menu");
        assertEquals("\u00A7aEdited", alex.getOpenInventory().getTitle());

        assertTrue(menuFile("info-menu").delete());
        // Reloading a menu whose file is gone reports it and also drops it from GUIManager.
        console("menu reload info-menu");
        assertTrue(printed("Menu 'info-menu' was not found or could not be loaded."));
        console("menu reload ../info-menu");
        assertTrue(printed("Invalid menu name."));
        assertFalse(plugin.getGUIManager().menuExists("info-menu"));

        assertTrue(menuFile("admin-menu").delete());
        console("menu reload");
        assertTrue(printed("Reloaded all menus."));
        // Reloading all reads only the files left: the five defaults less info-menu and admin-menu
        // gives 3.
        assertEquals(3, plugin.getGUIManager().getAllMenus().size());
    }

    @Test
    void listShowsSlotCountsOrNone() {
        console("menu list");
        assertTrue(printed("- shop-menu (36 slots)"));
        assertTrue(printed("- color-example-menu (9 slots)"));

        // With every menu file deleted, a full reload leaves none, so the defaults are not written
        // back.
        for (File file : menuFile("x").getParentFile().listFiles()) {
            assertTrue(file.delete());
        }
        console("menu reload");
        alex.performCommand("menu list");
        assertTrue(printed("[Alex] No menus loaded."));
    }

    @Test
    void tabCompletion() throws Exception {
        writeMenu("Fancy_Menu", "title: Fancy\n");
        // Subcommands and menu names match without regard to case and come back in their own case.
        assertEquals(Arrays.asList("reload"), server.tabComplete(alex, "menu RE"));
        assertEquals(Arrays.asList("Fancy_Menu"), server.tabComplete(alex, "menu open fa"));
        // Alex is offered nothing for the player word, while the console gets the online names
        // starting with st.
        assertEquals(Collections.emptyList(), server.tabComplete(alex, "menu open example-menu "));

        server.join("Steve", true);
        assertEquals(Arrays.asList("Steve"), server.tabComplete(server.getConsoleSender(), "menu open example-menu st"));
    }
}
