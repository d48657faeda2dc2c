/*
 * Loads one menu definition from a YAML file named after the menu in the plugin data folder's
 * menus subfolder and keeps it in memory. The constructor sets filler defaults and then calls
 * loadConfig, which resolves the file, fails fast if it is missing, parses it and hands off to
 * loadFromConfig. loadFromConfig fills the title, size, open commands, filler settings and the
 * slot-to-MenuItem map, replacing out-of-range or unknown values with defaults and logging a
 * warning through Console. loadConfig can be called again to reload. Getters hand out the live
 * list and map objects, so callers that change them change this config.
 */
package org.zenvira.legacymenus.models;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.zenvira.legacymenus.utils.Console;

public class MenuConfig {
    private final JavaPlugin plugin;
    private final String menuName;
    /**
     * Assigned by each loadConfig call; config is only replaced once the file is known to exist.
     */
    private File configFile;
    private FileConfiguration config;
    
    private String title;
    private int size;
    private List<String> openCommands;
    /**
     * Keyed by inventory slot; loading and addItem both use the item's own slot as the key.
     */
    private Map<Integer, MenuItem> items;
    private Material fillerMaterial;
    private short fillerData;
    private String fillerDisplayName;
    private List<String> fillerLore;
    
    public MenuConfig(JavaPlugin plugin, String menuName) {
        this.plugin = plugin;
        this.menuName = menuName;
        this.items = new HashMap<>();
        this.openCommands = new ArrayList<>();
        // loadFromConfig reads these same values as fallbacks, so these defaults remain only if
        // its outer try fails before the filler keys are read.
        this.fillerMaterial = Material.STAINED_GLASS_PANE;
        this.fillerData = 7;
        this.fillerDisplayName = " ";
        this.fillerLore = new ArrayList<>();
        
        // Loading runs inside the constructor, so a missing file makes construction itself throw
        // IllegalStateException.
        loadConfig();
    }
    
    public void loadConfig() {
        File menusDir = new File(plugin.getDataFolder(), "menus");
        // The folder is created even when the file check below then fails, so it exists after the
        // first attempt.
        if (!menusDir.exists()) {
            menusDir.mkdirs();
        }
        
        configFile = new File(menusDir, menuName + ".yml");
        
        // This throw sits outside loadFromConfig's try, so it reaches the caller; on a reload the
        // previously loaded values stay in place.
        if (!configFile.exists()) {
            throw new IllegalStateException("Menu file does not exist: " + configFile.getName());
        }
        
        config = YamlConfiguration.loadConfiguration(configFile);
        loadFromConfig();
    }
    
    private void loadFromConfig() {
        try {
            // Color codes are kept raw here; for a menu named shop the default title is "&6Menu:
            // shop".
            this.title = config.getString("title", "&6Menu: " + menuName);
            this.size = config.getInt("size", 27);
            this.openCommands = config.getStringList("open-commands");
            
            // Runs before the item loop because slot bounds below use size; for example 30 gives
            // 30 % 9 = 3 and 63 exceeds 54, and both become 27.
            if (size < 9 || size > 54 || size % 9 != 0) {
                Console.warn("Invalid size " + size + " for menu " + menuName + ", using default 27");
                size = 27;
            }
            
            // Material.valueOf needs the exact enum constant name, so a lowercase name falls
            // through to the catch.
            String fillerMaterialName = config.getString("filler.material", "STAINED_GLASS_PANE");
            try {
                this.fillerMaterial = Material.valueOf(fillerMaterialName);
            } catch (IllegalArgumentException e) {
                Console.warn("Invalid filler material " + fillerMaterialName + " for menu " + menuName + ", using STAINED_GLASS_PANE");
                this.fillerMaterial = Material.STAINED_GLASS_PANE;
            }
            // No range check here; the int is narrowed straight to short.
            this.fillerData = (short) config.getInt("filler.data", 7);
            this.fillerDisplayName = config.getString("filler.display-name", " ");
            this.fillerLore = config.getStringList("filler.lore");
            
            // Cleared so a reload drops slots that were removed from the file instead of keeping
            // stale items.
            items.clear();
            ConfigurationSection itemsSection = config.getConfigurationSection("items");
            if (itemsSection != null) {
                // getKeys(false) yields only the direct children, each a slot number written as a
                // string.
                for (String key : itemsSection.getKeys(false)) {
                    try {
                        int slot = Integer.parseInt(key);
                        
                        // With size 27 only slots 0 to 26 are kept; slot 27 is warned about and
                        // skipped.
                        if (slot < 0 || slot >= size) {
                            Console.warn("Item in slot " + slot + " is outside menu size " + size + " for menu " + menuName);
                            continue;
                        }
                        
                        ConfigurationSection itemSection = itemsSection.getConfigurationSection(key);
                        // A key whose value is a plain scalar rather than a nested section yields
                        // null and is skipped.
                        if (itemSection == null) {
                            Console.warn("Invalid item configuration in slot " + slot + " for menu " + menuName);
                            continue;
                        }
                        
                        MenuItem item = new MenuItem();
                        
                        item.setSlot(slot);
                        String materialName = itemSection.getString("material", "STONE");
                        try {
                            item.setMaterial(Material.valueOf(materialName));
                        } catch (IllegalArgumentException e) {
                            Console.warn("Invalid material " + materialName + " in slot " + slot + " for menu " + menuName + ", using STONE");
                            item.setMaterial(Material.STONE);
                        }
                        item.setDisplayName(itemSection.getString("display-name", ""));
                        item.setLore(itemSection.getStringList("lore"));
                        item.setCommands(itemSection.getStringList("commands"));
                        
                        // Values outside 1..64 become 1; for example 0 or 65 both load as amount
                        // 1.
                        int amount = itemSection.getInt("amount", 1);
                        if (amount < 1 || amount > 64) {
                            Console.warn("Invalid amount " + amount + " in slot " + slot + " for menu " + menuName + ", using 1");
                            amount = 1;
                        }
                        item.setAmount(amount);
                        
                        // The 0..32767 bound is exactly the positive short range, so the cast
                        // below keeps the value unchanged.
                        int data = itemSection.getInt("data", 0);
                        if (data < 0 || data > 32767) {
                            Console.warn("Invalid data value " + data + " in slot " + slot + " for menu " + menuName + ", using 0");
                            data = 0;
                        }
                        item.setData((short) data);
                        
                        item.setSkullTexture(itemSection.getString("skull-texture", ""));
                        item.setSkullOwner(itemSection.getString("skull-owner", ""));
                        item.setGlow(itemSection.getBoolean("glow", false));
                        
                        // A second entry that parses to the same slot number replaces the first.
                        items.put(slot, item);
                        
                    } catch (NumberFormatException e) {
                        Console.warn("Invalid slot number in menu " + menuName + ": " + key);
                    } catch (Exception e) {
                        Console.warn("Error loading item in slot " + key + " for menu " + menuName + ": " + e.getMessage());
                    }
                }
            }
            
        } catch (Exception e) {
            // Fields assigned before the failure keep their new values; later fields keep whatever
            // they held before this load.
            Console.error("Failed to load configuration for menu " + menuName + ": " + e.getMessage());
        }
    }
    
    public JavaPlugin getPlugin() {
        return plugin;
    }

    public String getMenuName() {
        return menuName;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public int getSize() {
        return size;
    }
    
    /**
     * Stored as given; the multiple-of-9 correction happens only in loadFromConfig, and loaded
     * items are not rechecked against the new size.
     */
    public void setSize(int size) {
        this.size = size;
    }
    
    public List<String> getOpenCommands() {
        return openCommands;
    }
    
    public void setOpenCommands(List<String> openCommands) {
        // A null argument becomes an empty list, so getOpenCommands does not return null after
        // this setter.
        this.openCommands = openCommands != null ? openCommands : new ArrayList<>();
    }
    
    public Map<Integer, MenuItem> getItems() {
        return items;
    }
    
    public void setItems(Map<Integer, MenuItem> items) {
        this.items = items != null ? items : new HashMap<>();
    }
    
    public void addItem(MenuItem item) {
        // Replaces any item already at that slot; the slot is not checked against size.
        this.items.put(item.getSlot(), item);
    }
    
    public void removeItem(int slot) {
        // Does nothing when the slot holds no item.
        this.items.remove(slot);
    }
    
    public MenuItem getItem(int slot) {
        // Returns null for a slot with no item.
        return items.get(slot);
    }
    
    public Material getFillerMaterial() {
        return fillerMaterial;
    }
    
    public void setFillerMaterial(Material fillerMaterial) {
        this.fillerMaterial = fillerMaterial;
    }
    
    public short getFillerData() {
        return fillerData;
    }
    
    public void setFillerData(short fillerData) {
        this.fillerData = fillerData;
    }
    
    public String getFillerDisplayName() {
        return fillerDisplayName;
    }
    
    public void setFillerDisplayName(String fillerDisplayName) {
        this.fillerDisplayName = fillerDisplayName;
    }
    
    public List<String> getFillerLore() {
        return fillerLore;
    }
    
    public void setFillerLore(List<String> fillerLore) {
        this.fillerLore = fillerLore != null ? fillerLore : new ArrayList<>();
    }
}
