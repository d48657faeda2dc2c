/*
 * Clicks raw slots of menus that Alex opens, then reads the printed lines to see which item
 * commands reached the server. A blocked command shows as an unchanged issued() count plus a
 * LegacyMenus log line. A click that server.click reports as cancelled shows the menu is still
 * tracked.
 */
package org.zenvira.legacymenus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Properties;

import com.sun.net.httpserver.HttpServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.jupiter.api.Test;
import standin.HeadsLookup;

class MenuClickTest extends PluginTestBase {
    /**
     * Used both as a skull-texture value and as the lookup's answer for id 4242, so both paths
     * must end with this texture.
     */
    private static final String TEXTURE = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly9leGFtcGxlLm9yZy9za2luIn19fQ==";

    /**
     * The server prints this line for any command line that no plug-in executor takes, from a
     * player or the console, so /menu lines are not counted.
     */
    private int issued() {
        return (int) server.getOutput().stream().filter(line -> line.contains(" issued server command: ")).count();
    }

    @Test
    void clickRunsTheItemsCommandsAndIsCancelled() {
        alex.performCommand("menu open example-menu");
        assertTrue(server.click(alex, 11));
        assertTrue(printed("Alex issued server command: /spawn"));

        // Raw slot 32 lies past the 27-slot menu and slot 0 holds filler, so both clicks are
        // cancelled but issue nothing.
        int before = issued();
        assertTrue(server.click(alex, 27 + 5));
        assertTrue(server.click(alex, 0));
        assertEquals(before, issued());

        assertTrue(server.click(alex, 15));
        assertNull(alex.getOpenInventory());
    }

    @Test
    void itemCommandsFollowTheSecurityRules() throws Exception {
        writeMenu("rules", "items:\n"
                + "  0:\n    material: PAPER\n    commands: ['player: say hi %player%', 'warp %player%']\n"
                + "  1:\n    material: PAPER\n    commands: ['give %player% diamond', 'fly', 'console: say from console']\n"
                + "  2:\n    material: PAPER\n    commands: ['say a\\\\b', 'say a;b', 'say a|b', 'say a`b', 'say a$b', 'say a(b', 'say a)b']\n");
        // give is on the allowed list yet is blocked below, so being allowed alone does not let a
        // line through.
        plugin.getPluginConfig().setAllowedCommands(Arrays.asList("say", "warp", "give"));
        alex.performCommand("menu open rules");

        // Item 0 has its player: prefix dropped and %player% replaced by Alex.
        server.click(alex, 0);
        assertTrue(printed("Alex issued server command: /say hi Alex"));
        assertTrue(printed("Alex issued server command: /warp Alex"));
        int allowed = issued();
        server.click(alex, 1);
        server.click(alex, 2);
        // Items 1 and 2 issue nothing: give and fly are refused, console: is refused while console
        // commands are off, and each special character blocks its line. The log shows the text
        // before %player% is filled.
        assertEquals(allowed, issued());
        assertTrue(printed("[LegacyMenus] Blocked potentially dangerous command from player Alex: give %player% diamond"));
        assertTrue(printed("[LegacyMenus] Blocked potentially dangerous command from player Alex: fly"));
        assertTrue(printed("[LegacyMenus] Blocked unsafe console command from player Alex: say from console"));
        assertTrue(printed("[LegacyMenus] Blocked potentially dangerous command from player Alex: say a)b"));
    }

    @Test
    void consoleCommandsRunOnlyWhenEnabledAndSafe() throws Exception {
        writeMenu("console", "items:\n  0:\n    material: PAPER\n    commands: ['console: say hello %player%', 'console: spawn %player%']\n");
        // Console lines run as CONSOLE only with this switch on. Even then spawn is refused, so
        // exactly one command is issued.
        plugin.getPluginConfig().setEnableConsoleCommands(true);
        alex.performCommand("menu open console");
        server.click(alex, 0);
        assertTrue(printed("CONSOLE issued server command: /say hello Alex"));
        assertTrue(printed("[LegacyMenus] Blocked unsafe console command from player Alex: spawn %player%"));
        assertEquals(1, issued());
    }

    @Test
    void openCommandsRunOnceTheMenuIsTracked() throws Exception {
        alex.performCommand("menu open info-menu");
        assertTrue(printed("Alex issued server command: /say Alex opened the info menu"));

        writeMenu("closing", "open-commands: ['close']\n");
        alex.performCommand("menu open closing");
        // The close open-command ended tracking, since the click is not cancelled, so
        // open-commands run only after the menu is tracked.
        assertNull(alex.getOpenInventory());
        assertFalse(server.click(alex, 11));
    }

    @Test
    void closingOrQuittingEndsTracking() {
        alex.performCommand("menu open example-menu");
        alex.closeInventory();
        assertFalse(server.click(alex, 11));

        alex.performCommand("menu open example-menu");
        // A rejoined Alex is a new Player and is not tracked, and no command ran during the whole
        // test.
        server.quit(alex);
        Player back = server.join("Alex", false);
        assertFalse(server.click(back, 11));
        assertEquals(0, issued());
    }

    @Test
    void skullItemsFromTexturesLinksAndOwners() throws Exception {
        Properties heads = new Properties();
        heads.setProperty("4242", TEXTURE);
        // Port 0 takes a free port, and the property points the plug-in's head lookup at it.
        HttpServer lookup = HeadsLookup.start(0, heads);
        System.setProperty("legacymenus.heads-api", "http://127.0.0.1:" + lookup.getAddress().getPort() + "/api.php");
        try {
            String link = "https://minecraft-heads.com/custom-heads/head/";
            writeMenu("heads", "items:\n"
                    + "  0:\n    material: SKULL_ITEM\n    skull-texture: '" + TEXTURE + "'\n"
                    + "  1:\n    material: SKULL_ITEM\n    skull-texture: '" + link + "4242'\n"
                    + "  2:\n    material: SKULL_ITEM\n    skull-texture: '" + link + "9999'\n"
                    + "  3:\n    material: SKULL_ITEM\n    skull-texture: 'javascript:alert'\n"
                    + "  4:\n    material: SKULL_ITEM\n    skull-owner: Steve\n");
            // Writing and opening stay inside try, so the skull items are built while the lookup
            // is up.
            alex.performCommand("menu open heads");
        } finally {
            lookup.stop(0);
            System.clearProperty("legacymenus.heads-api");
        }
        assertEquals(TEXTURE, skull(0).getTexture());
        assertEquals(TEXTURE, skull(1).getTexture());
        // Unknown id 9999, and a value that is neither a texture nor a head link, both give no
        // texture.
        assertNull(skull(2).getTexture());
        assertNull(skull(3).getTexture());
        assertEquals("Steve", skull(4).getOwner());
        // Data value 3 is the player-head kind of legacy SKULL_ITEM.
        assertEquals(3, slot(alex, 4).getDurability());
    }

    private SkullMeta skull(int slot) {
        return (SkullMeta) slot(alex, slot).getItemMeta();
    }
}
