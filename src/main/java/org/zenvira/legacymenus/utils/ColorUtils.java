/*
 * Static helpers for menu text: formatColors turns alternate color codes into Bukkit color codes
 * when the PluginConfig switch is on, stripColors and getLengthWithoutColors measure text without
 * codes, and centerText pads with leading spaces using that stripped length.
 */
package org.zenvira.legacymenus.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.zenvira.legacymenus.config.PluginConfig;

public class ColorUtils {
    
    /**
     * Format colors in text
     */
    public static String formatColors(String text, PluginConfig config) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        
        if (!config.isEnableColorFormatting()) {
            return text;
        }
        
        // Only the first character of the prefix is used; with prefix "&", "&6Shop" becomes gold
        // "Shop".
        return ChatColor.translateAlternateColorCodes(
            config.getDefaultColorPrefix().charAt(0), text);
    }
    
    /**
     * Format colors in a list of strings
     */
    public static List<String> formatColors(List<String> texts, PluginConfig config) {
        // A null or empty input list is returned as the same object; otherwise a new list is built
        // and the input is left unchanged.
        if (texts == null || texts.isEmpty()) {
            return texts;
        }
        
        List<String> formatted = new ArrayList<>();
        for (String text : texts) {
            formatted.add(formatColors(text, config));
        }
        return formatted;
    }
    
    /**
     * Strip colors from text
     */
    public static String stripColors(String text) {
        if (text == null) {
            return null;
        }
        return ChatColor.stripColor(text);
    }
    
    /**
     * Get the length of text without color codes
     */
    public static int getLengthWithoutColors(String text) {
        return stripColors(text).length();
    }
    
    /**
     * Center text with proper spacing for color codes
     */
    public static String centerText(String text, int lineLength) {
        String stripped = stripColors(text);
        // Length is measured without codes; for lineLength 20 and a colored "Hi", padding is (20 -
        // 2) / 2 = 9, integer division drops an odd remainder, and text longer than the line gives
        // no spaces.
        int padding = (lineLength - stripped.length()) / 2;
        StringBuilder spaces = new StringBuilder();
        for (int i = 0; i < Math.max(0, padding); i++) {
            spaces.append(" ");
        }
        // Spaces go before the original text, so its color codes are kept.
        return spaces.toString() + text;
    }
}
