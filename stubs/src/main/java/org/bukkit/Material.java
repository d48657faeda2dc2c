package org.bukkit;

/**
 * Stand-in for Bukkit's Material: the legacy (1.8 to 1.12) names that LegacyMenus and its default
 * menus use.
 */
public enum Material {
    AIR, STONE, STAINED_GLASS_PANE, SKULL_ITEM, COMPASS, BOOK, PAPER, DIAMOND, EMERALD, GOLD_INGOT,
    IRON_INGOT, BARRIER, WOOL, BED, ENDER_PEARL, CHEST, SIGN, NETHER_STAR, WATCH, REDSTONE
}
