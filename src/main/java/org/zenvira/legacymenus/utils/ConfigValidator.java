/*
 * Checks a menu's YAML section against the same size, slot, material, amount and data limits that
 * MenuConfig applies, plus length limits on titles, names, lore and commands. Instead of replacing
 * bad values it collects one readable message per problem, and an empty list means the section
 * passed. validateMenuConfig checks top-level keys and then each slot entry through
 * validateMenuItem; the static helpers repeat the material, slot and size checks as standalone
 * predicates. The class keeps no state.
 */
package org.zenvira.legacymenus.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigValidator {
    
    public ConfigValidator(JavaPlugin plugin) {
    }
    
    /**
     * Validate a menu configuration
     */
    public List<String> validateMenuConfig(ConfigurationSection config, String menuName) {
        List<String> errors = new ArrayList<>();
        
        if (config == null) {
            errors.add("Configuration section is null for menu: " + menuName);
            return errors;
        }
        
        // No default is used here, unlike MenuConfig, so a missing title is reported.
        String title = config.getString("title");
        if (title == null || title.trim().isEmpty()) {
            errors.add("Menu '" + menuName + "' has no title");
        } else if (title.length() > 32) {
            errors.add("Menu '" + menuName + "' title is too long (max 32 characters)");
        }
        
        // Same default as MenuConfig; an invalid size is reported but still used below as the slot
        // bound.
        int size = config.getInt("size", 27);
        if (size < 9 || size > 54 || size % 9 != 0) {
            errors.add("Menu '" + menuName + "' has invalid size: " + size + " (must be multiple of 9 between 9-54)");
        }

        // The filler material is only checked when the key is present.
        String fillerMaterial = config.getString("filler.material");
        if (fillerMaterial != null) {
            try {
                Material.valueOf(fillerMaterial);
            } catch (IllegalArgumentException e) {
                errors.add("Menu '" + menuName + "' has invalid filler material: " + fillerMaterial);
            }
        }
        
        ConfigurationSection itemsSection = config.getConfigurationSection("items");
        if (itemsSection != null) {
            for (String key : itemsSection.getKeys(false)) {
                try {
                    int slot = Integer.parseInt(key);
                    // Unlike MenuConfig, which skips such an item, an out-of-range slot is
                    // reported and its item is still validated.
                    if (slot < 0 || slot >= size) {
                        errors.add("Menu '" + menuName + "' has item in invalid slot: " + slot);
                    }
                    
                    ConfigurationSection itemSection = itemsSection.getConfigurationSection(key);
                    // Entries that are not nested sections are passed over silently here, where
                    // MenuConfig warns.
                    if (itemSection != null) {
                        errors.addAll(validateMenuItem(itemSection, menuName, slot));
                    }
                } catch (NumberFormatException e) {
                    // For example a key of "a1" is reported here and validation continues with the
                    // next key.
                    errors.add("Menu '" + menuName + "' has invalid slot number: " + key);
                }
            }
        }
        
        return errors;
    }
    
    /**
     * Validate a menu item configuration
     */
    private List<String> validateMenuItem(ConfigurationSection itemSection, String menuName, int slot) {
        List<String> errors = new ArrayList<>();
        
        String material = itemSection.getString("material");
        // A missing material is reported here, whereas MenuConfig silently uses STONE.
        if (material == null || material.trim().isEmpty()) {
            errors.add("Menu '" + menuName + "' item in slot " + slot + " has no material");
        } else {
            try {
                Material.valueOf(material);
            } catch (IllegalArgumentException e) {
                errors.add("Menu '" + menuName + "' item in slot " + slot + " has invalid material: " + material);
            }
        }
        
        int amount = itemSection.getInt("amount", 1);
        if (amount < 1 || amount > 64) {
            errors.add("Menu '" + menuName + "' item in slot " + slot + " has invalid amount: " + amount);
        }
        
        // Same 0..32767 bound that MenuConfig uses before narrowing to short.
        int data = itemSection.getInt("data", 0);
        if (data < 0 || data > 32767) {
            errors.add("Menu '" + menuName + "' item in slot " + slot + " has invalid data value: " + data);
        }
        
        String displayName = itemSection.getString("display-name");
        if (displayName != null && displayName.length() > 32) {
            errors.add("Menu '" + menuName + "' item in slot " + slot + " has display name too long (max 32 characters)");
        }
        
        // Validate lore length
        List<String> lore = itemSection.getStringList("lore");
        if (lore != null) {
            for (int i = 0; i < lore.size(); i++) {
                if (lore.get(i).length() > 32) {
                    errors.add("Menu '" + menuName + "' item in slot " + slot + " lore line " + (i + 1) + " is too long (max 32 characters)");
                }
            }
        }
        
        // Validate commands
        List<String> commands = itemSection.getStringList("commands");
        if (commands != null) {
            for (int i = 0; i < commands.size(); i++) {
                String command = commands.get(i);
                // Null entries are skipped; only strings over 1000 characters are reported.
                if (command != null && command.length() > 1000) {
                    errors.add("Menu '" + menuName + "' item in slot " + slot + " command " + (i + 1) + " is too long (max 1000 characters)");
                }
            }
        }
        
        return errors;
    }
    
    /**
     * Check if a material name is valid
     */
    public static boolean isValidMaterial(String materialName) {
        if (materialName == null || materialName.trim().isEmpty()) {
            return false;
        }
        
        try {
            // valueOf needs the exact enum constant name, so "stone" returns false while "STONE"
            // returns true.
            Material.valueOf(materialName);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
    
    /**
     * Check if a slot number is valid
     */
    public static boolean isValidSlot(int slot, int inventorySize) {
        // For an inventory of 27, slots 0 through 26 pass and 27 fails.
        return slot >= 0 && slot < inventorySize;
    }
    
    /**
     * Check if a menu size is valid
     */
    public static boolean isValidMenuSize(int size) {
        // 27 passes; 30 fails because 30 % 9 = 3, and 63 fails because it exceeds 54.
        return size >= 9 && size <= 54 && size % 9 == 0;
    }
}
