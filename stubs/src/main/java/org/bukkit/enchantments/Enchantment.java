package org.bukkit.enchantments;

/** Stand-in for Bukkit's Enchantment: the one legacy enchantment the plug-in uses for glow. */
public final class Enchantment {
    public static final Enchantment DURABILITY = new Enchantment();

    private Enchantment() {
    }
}
