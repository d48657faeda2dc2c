package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Stand-in for Bukkit's ItemStack: material, amount, legacy data value and meta. As on a server,
 * getItemMeta hands out a copy and setItemMeta stores one.
 */
public class ItemStack {
    private final Material type;
    private final short durability;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public Material getType() {
        return type;
    }

    public short getDurability() {
        return durability;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public ItemMeta getItemMeta() {
        if (meta == null) {
            meta = type == Material.SKULL_ITEM ? new SkullMeta() : new ItemMeta();
        }
        return meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    /** One line for the console view: material, data, amount, then the meta. */
    @Override
    public String toString() {
        return type + ":" + durability + " x" + amount + (meta == null ? "" : meta.toString());
    }
}
