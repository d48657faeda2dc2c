/*
 * Loads the plugin's config.yml into typed fields grouped under the security, gui, colors,
 * performance and debug sections, and can write those fields back to disk. The constructor calls
 * loadConfig at once, so every getter has a value as soon as the object exists. Setters change
 * only the in-memory fields, which reach the file only when saveConfig runs; a later loadConfig
 * rereads the file and drops any changes that were not saved. saveConfig writes each key under the
 * same path that loadConfig reads it from.
 */
package org.zenvira.legacymenus.config;

import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginConfig {
    private final JavaPlugin plugin;
    /**
     * Holds the object fetched by the last loadConfig. saveConfig writes into it, so it must be
     * the object that plugin.getConfig() returns when plugin.saveConfig() runs; loadConfig keeps
     * them the same by reloading before fetching.
     */
    private FileConfiguration config;

    private boolean enableCommandValidation;
    private boolean enableConsoleCommands;
    private boolean enablePlayerCommands;
    /**
     * Each of these lists comes either from the file or from a fixed-size Arrays.asList default,
     * so callers of the getters cannot count on add or remove working.
     */
    private List<String> allowedCommands;
    private List<String> blockedCommands;

    private boolean enableInputValidation;
    private boolean enableSkullValidation;

    private boolean enableAnimations;
    private boolean enableSoundEffects;
    private String defaultFillerMaterial;
    /**
     * Narrowed from the int in the file; see the cast in loadConfig.
     */
    private short defaultFillerData;
    private String defaultFillerDisplayName;
    private List<String> defaultFillerLore;

    private boolean enableColorFormatting;
    private String defaultColorPrefix;

    private int maxMenusPerPlayer;
    private int menuLoadTimeout;
    private boolean enableAsyncLoading;
    private boolean enableCaching;

    private boolean enableDebugMode;
    private boolean enableVerboseLogging;
    private boolean enableErrorReporting;

    public PluginConfig(JavaPlugin plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    public void loadConfig() {
        // saveDefaultConfig writes the bundled config.yml only when no file exists, and
        // reloadConfig then rereads the file from disk, so edits made while the server runs are
        // picked up on each call.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        config = plugin.getConfig();

        // Each scalar read supplies its own fallback, so a missing key, or one of the wrong type,
        // yields the default shown rather than false, zero or null.
        enableCommandValidation = config.getBoolean("security.enable-command-validation", true);
        enableConsoleCommands = config.getBoolean("security.enable-console-commands", false);
        enablePlayerCommands = config.getBoolean("security.enable-player-commands", true);
        allowedCommands = config.getStringList("security.allowed-commands");
        // getStringList returns an empty list for a missing key, and a list written as empty in
        // the file is treated the same way, so neither command list can be configured empty: both
        // cases get the built-in defaults.
        if (allowedCommands.isEmpty()) {
            allowedCommands = Arrays.asList("help", "spawn", "home", "warp", "shop", "say", "close", "rtp");
        }
        blockedCommands = config.getStringList("security.blocked-commands");
        if (blockedCommands.isEmpty()) {
            blockedCommands = Arrays.asList("stop", "restart", "reload", "op", "deop", "ban", "kick", "give", "gamemode");
        }

        enableInputValidation = config.getBoolean("security.enable-input-validation", true);
        enableSkullValidation = config.getBoolean("security.enable-skull-validation", true);

        enableAnimations = config.getBoolean("gui.enable-animations", true);
        enableSoundEffects = config.getBoolean("gui.enable-sound-effects", true);
        defaultFillerMaterial = config.getString("gui.default-filler.material", "STAINED_GLASS_PANE");
        // The int is narrowed to short, so values outside -32768 to 32767 wrap around; for
        // example, 70000 becomes 70000 - 65536 = 4464, while the default 7 passes unchanged.
        defaultFillerData = (short) config.getInt("gui.default-filler.data", 7);
        defaultFillerDisplayName = config.getString("gui.default-filler.display-name", " ");
        // Unlike the command lists, the lore has no fallback and stays empty when the key is
        // missing.
        defaultFillerLore = config.getStringList("gui.default-filler.lore");

        enableColorFormatting = config.getBoolean("colors.enable-formatting", true);
        defaultColorPrefix = config.getString("colors.default-prefix", "&");

        maxMenusPerPlayer = config.getInt("performance.max-menus-per-player", 5);
        // The timeout is kept as the raw integer, 5000 when absent, and nothing here checks its
        // range.
        menuLoadTimeout = config.getInt("performance.menu-load-timeout", 5_000);
        enableAsyncLoading = config.getBoolean("performance.enable-async-loading", true);
        enableCaching = config.getBoolean("performance.enable-caching", true);

        enableDebugMode = config.getBoolean("debug.enable-debug-mode", false);
        enableVerboseLogging = config.getBoolean("debug.enable-verbose-logging", false);
        enableErrorReporting = config.getBoolean("debug.enable-error-reporting", true);
    }

    /**
     * Default command lists substituted at load time are written out as well, so after one save
     * the file holds them explicitly.
     */
    public void saveConfig() {
        config.set("security.enable-command-validation", enableCommandValidation);
        config.set("security.enable-console-commands", enableConsoleCommands);
        config.set("security.enable-player-commands", enablePlayerCommands);
        config.set("security.allowed-commands", allowedCommands);
        config.set("security.blocked-commands", blockedCommands);

        config.set("security.enable-input-validation", enableInputValidation);
        config.set("security.enable-skull-validation", enableSkullValidation);

        config.set("gui.enable-animations", enableAnimations);
        config.set("gui.enable-sound-effects", enableSoundEffects);
        config.set("gui.default-filler.material", defaultFillerMaterial);
        // The short is stored as it is and read back through getInt on the next load.
        config.set("gui.default-filler.data", defaultFillerData);
        config.set("gui.default-filler.display-name", defaultFillerDisplayName);
        config.set("gui.default-filler.lore", defaultFillerLore);

        config.set("colors.enable-formatting", enableColorFormatting);
        config.set("colors.default-prefix", defaultColorPrefix);

        config.set("performance.max-menus-per-player", maxMenusPerPlayer);
        config.set("performance.menu-load-timeout", menuLoadTimeout);
        config.set("performance.enable-async-loading", enableAsyncLoading);
        config.set("performance.enable-caching", enableCaching);

        config.set("debug.enable-debug-mode", enableDebugMode);
        config.set("debug.enable-verbose-logging", enableVerboseLogging);
        config.set("debug.enable-error-reporting", enableErrorReporting);

        // Nothing reaches the disk until this call; the config.set calls above only update the
        // in-memory FileConfiguration.
        plugin.saveConfig();
    }

    public boolean isEnableCommandValidation() {
        return enableCommandValidation;
    }

    public void setEnableCommandValidation(boolean enableCommandValidation) {
        this.enableCommandValidation = enableCommandValidation;
    }

    public boolean isEnableConsoleCommands() {
        return enableConsoleCommands;
    }

    public void setEnableConsoleCommands(boolean enableConsoleCommands) {
        this.enableConsoleCommands = enableConsoleCommands;
    }

    public boolean isEnablePlayerCommands() {
        return enablePlayerCommands;
    }

    public void setEnablePlayerCommands(boolean enablePlayerCommands) {
        this.enablePlayerCommands = enablePlayerCommands;
    }

    /**
     * Returns the field itself, so a caller that edits a mutable list changes this config
     * directly, and the edit is persisted by the next saveConfig.
     */
    public List<String> getAllowedCommands() {
        return allowedCommands;
    }

    /**
     * Stores the caller's list by reference; it takes effect in memory at once and reaches the
     * file only after saveConfig.
     */
    public void setAllowedCommands(List<String> allowedCommands) {
        this.allowedCommands = allowedCommands;
    }

    public List<String> getBlockedCommands() {
        return blockedCommands;
    }

    public void setBlockedCommands(List<String> blockedCommands) {
        this.blockedCommands = blockedCommands;
    }

    public boolean isEnableInputValidation() {
        return enableInputValidation;
    }

    public void setEnableInputValidation(boolean enableInputValidation) {
        this.enableInputValidation = enableInputValidation;
    }

    public boolean isEnableSkullValidation() {
        return enableSkullValidation;
    }

    public void setEnableSkullValidation(boolean enableSkullValidation) {
        this.enableSkullValidation = enableSkullValidation;
    }

    public boolean isEnableAnimations() {
        return enableAnimations;
    }

    public void setEnableAnimations(boolean enableAnimations) {
        this.enableAnimations = enableAnimations;
    }

    public boolean isEnableSoundEffects() {
        return enableSoundEffects;
    }

    public void setEnableSoundEffects(boolean enableSoundEffects) {
        this.enableSoundEffects = enableSoundEffects;
    }

    public String getDefaultFillerMaterial() {
        return defaultFillerMaterial;
    }

    public void setDefaultFillerMaterial(String defaultFillerMaterial) {
        this.defaultFillerMaterial = defaultFillerMaterial;
    }

    public short getDefaultFillerData() {
        return defaultFillerData;
    }

    /**
     * Any short is kept and saved as given; no range is enforced.
     */
    public void setDefaultFillerData(short defaultFillerData) {
        this.defaultFillerData = defaultFillerData;
    }

    public String getDefaultFillerDisplayName() {
        return defaultFillerDisplayName;
    }

    public void setDefaultFillerDisplayName(String defaultFillerDisplayName) {
        this.defaultFillerDisplayName = defaultFillerDisplayName;
    }

    public List<String> getDefaultFillerLore() {
        return defaultFillerLore;
    }

    public void setDefaultFillerLore(List<String> defaultFillerLore) {
        this.defaultFillerLore = defaultFillerLore;
    }

    public boolean isEnableColorFormatting() {
        return enableColorFormatting;
    }

    public void setEnableColorFormatting(boolean enableColorFormatting) {
        this.enableColorFormatting = enableColorFormatting;
    }

    public String getDefaultColorPrefix() {
        return defaultColorPrefix;
    }

    public void setDefaultColorPrefix(String defaultColorPrefix) {
        this.defaultColorPrefix = defaultColorPrefix;
    }

    public int getMaxMenusPerPlayer() {
        return maxMenusPerPlayer;
    }

    /**
     * Any int, including zero or a negative value, is accepted; nothing here enforces a minimum.
     */
    public void setMaxMenusPerPlayer(int maxMenusPerPlayer) {
        this.maxMenusPerPlayer = maxMenusPerPlayer;
    }

    public int getMenuLoadTimeout() {
        return menuLoadTimeout;
    }

    public void setMenuLoadTimeout(int menuLoadTimeout) {
        this.menuLoadTimeout = menuLoadTimeout;
    }

    public boolean isEnableAsyncLoading() {
        return enableAsyncLoading;
    }

    public void setEnableAsyncLoading(boolean enableAsyncLoading) {
        this.enableAsyncLoading = enableAsyncLoading;
    }

    public boolean isEnableCaching() {
        return enableCaching;
    }

    public void setEnableCaching(boolean enableCaching) {
        this.enableCaching = enableCaching;
    }

    /**
     * MenuCommand reads this flag in its error handler to decide whether the full exception text
     * is logged.
     */
    public boolean isEnableDebugMode() {
        return enableDebugMode;
    }

    /**
     * Since MenuCommand reads the flag on each error, a change here affects the next command error
     * without a save.
     */
    public void setEnableDebugMode(boolean enableDebugMode) {
        this.enableDebugMode = enableDebugMode;
    }

    public boolean isEnableVerboseLogging() {
        return enableVerboseLogging;
    }

    public void setEnableVerboseLogging(boolean enableVerboseLogging) {
        this.enableVerboseLogging = enableVerboseLogging;
    }

    public boolean isEnableErrorReporting() {
        return enableErrorReporting;
    }

    public void setEnableErrorReporting(boolean enableErrorReporting) {
        this.enableErrorReporting = enableErrorReporting;
    }
}
