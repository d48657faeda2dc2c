package org.bukkit;

/**
 * Stand-in for Bukkit's Material: the legacy (1.8 to 1.12) names that LegacyMenus and its default
 * menus use.
 */
public enum Material {
    STONE, STAINED_GLASS_PANE, SKULL_ITEM, COMPASS, BOOK, PAPER, EMERALD, GOLD_INGOT, BARRIER, WOOL,
    BED, ENDER_PEARL, NETHER_STAR
}
