package org.zenvira.legacymenus.models;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.zenvira.legacymenus.config.PluginConfig;
import org.zenvira.legacymenus.utils.ColorUtils;
import org.zenvira.legacymenus.utils.SkullManager;

/**
 * One item of a menu, as MenuConfig reads it from the file, and the ItemStack GUIManager puts in
 * its slot.
 */
public class MenuItem {
    private int slot;
    private Material material = Material.STONE;
    private String displayName = "";
    private List<String> lore = new ArrayList<>();
    private List<String> commands = new ArrayList<>();
    private int amount = 1;
    private short data;
    private String skullTexture = "";
    private String skullOwner = "";
    private boolean glow;

    /**
     * A skull texture (a texture value or a minecraft-heads link) wins over a skull owner, and
     * either gives a skull instead of the material. Name and lore are coloured, the amount is set
     * on every item, and glow adds an enchantment whose line is hidden.
     */
    public ItemStack toItemStack(PluginConfig pluginConfig) {
        String name = ColorUtils.formatColors(displayName, pluginConfig);
        List<String> formattedLore = ColorUtils.formatColors(lore, pluginConfig);

        ItemStack itemStack;
        if (skullTexture != null && !skullTexture.isEmpty()) {
            itemStack = SkullManager.createSkullFromUrl(skullTexture, name);
        } else if (skullOwner != null && !skullOwner.isEmpty()) {
            itemStack = SkullManager.createPlayerSkull(skullOwner, name);
        } else {
            itemStack = new ItemStack(material, amount, data);
        }
        itemStack.setAmount(amount);

        ItemMeta meta = itemStack.getItemMeta();
        if (meta != null) {
            if (name != null && !name.isEmpty()) {
                meta.setDisplayName(name);
            }
            if (formattedLore != null && !formattedLore.isEmpty()) {
                meta.setLore(formattedLore);
            }
            if (glow) {
                meta.addEnchant(Enchantment.DURABILITY, 1, true);
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            }
            itemStack.setItemMeta(meta);
        }
        return itemStack;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLore(List<String> lore) {
        this.lore = lore;
    }

    public List<String> getCommands() {
        return commands;
    }

    public void setCommands(List<String> commands) {
        this.commands = commands;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setData(short data) {
        this.data = data;
    }

    public void setSkullTexture(String skullTexture) {
        this.skullTexture = skullTexture;
    }

    public void setSkullOwner(String skullOwner) {
        this.skullOwner = skullOwner;
    }

    public void setGlow(boolean glow) {
        this.glow = glow;
    }
}
