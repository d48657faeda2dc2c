/*
 * Builds skull items for menus, either carrying a texture string, resolved from a heads-site
 * address when needed, or owned by a player name. createCustomSkull puts a reflected authlib
 * GameProfile holding a "textures" property into the skull meta's profile field and passes the
 * string to setOwner if that reflection throws. createSkullFromUrl first runs
 * extractTextureFromUrl, which may call the heads API over HTTP and return its "value" field.
 * Texture strings, head IDs and player names are checked by length and against fixed substring
 * lists before use, and most failures log a warning and yield null or a plain skull rather than
 * throwing.
 */
package org.zenvira.legacymenus.utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class SkullManager {
    
    /**
     * Create a custom skull from texture string
     */
    public static ItemStack createCustomSkull(String texture, String displayName) {
        ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
        // The same meta object is edited and then written back with setItemMeta below; changes are
        // not visible on the item until then.
        SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();
        
        if (displayName != null && !displayName.isEmpty()) {
            skullMeta.setDisplayName(displayName);
        }
        
        try {
            // getDeclaredField looks only at the runtime meta class itself, so a missing field
            // throws and lands in the catch.
            Field profileField = skullMeta.getClass().getDeclaredField("profile");
            profileField.setAccessible(true);
            
            // A null result from createGameProfile does not throw, so the profile field is then
            // set to null rather than reaching the fallback.
            Object profile = createGameProfile(texture);
            profileField.set(skullMeta, profile);
        } catch (Exception e) {
            // Reached only when reflection throws; the texture string itself is then used as the
            // owner name.
            skullMeta.setOwner(texture);
        }
        
        skull.setItemMeta(skullMeta);
        return skull;
    }
    
    /**
     * Create a custom skull with lore
     */
    public static ItemStack createCustomSkull(String texture, String displayName, List<String> lore) {
        ItemStack skull = createCustomSkull(texture, displayName);
        // Reads the meta that the two-argument overload already stored, so its display name and
        // profile are kept.
        SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();
        
        // Null or empty lore leaves the skull without lore.
        if (lore != null && !lore.isEmpty()) {
            skullMeta.setLore(lore);
        }
        
        skull.setItemMeta(skullMeta);
        return skull;
    }
    
    /**
     * Create GameProfile using reflection
     */
    private static Object createGameProfile(String texture) {
        if (texture == null || texture.trim().isEmpty()) {
            return null;
        }
        
        // Validate texture format
        if (!isValidTexture(texture)) {
            // The whole rejected string is written to the log.
            Console.warn("Invalid texture format provided: " + texture);
            return null;
        }
        
        try {
            // A fresh random UUID per call gives each custom skull its own profile ID.
            UUID uuid = UUID.randomUUID();

            Class<?> gameProfileClass = Class.forName("com.mojang.authlib.GameProfile");
            Object gameProfile = gameProfileClass.getConstructor(UUID.class, String.class)
                .newInstance(uuid, "CustomSkull");

            // The properties field is read by reflection, so this path depends on authlib's field
            // name at runtime.
            Field propertiesField = gameProfileClass.getDeclaredField("properties");
            propertiesField.setAccessible(true);
            Object properties = propertiesField.get(gameProfile);

            if (properties == null) {
                return null;
            }

            Class<?> propertyClass = Class.forName("com.mojang.authlib.properties.Property");
            // The property name must be "textures" for the texture string to be attached to the
            // profile.
            Object property = propertyClass.getConstructor(String.class, String.class)
                .newInstance("textures", texture);

            // The properties field is a multimap, not a Map, so its put(key, value) is called by
            // reflection too.
            properties.getClass().getMethod("put", Object.class, Object.class)
                .invoke(properties, "textures", property);
            
            return gameProfile;
        } catch (ClassNotFoundException e) {
            Console.warn("AuthLib classes not found - custom skulls may not work properly");
            return null;
        } catch (Exception e) {
            Console.warn("Failed to create GameProfile for texture: " + e.getMessage());
            return null;
        }
    }
    
    /**
     * Validate texture string format
     */
    private static boolean isValidTexture(String texture) {
        if (texture == null || texture.trim().isEmpty()) {
            return false;
        }

        // Strings longer than 10000 characters are rejected before the pattern scan.
        if (texture.length() > 10000) {
            return false;
        }

        // The scan is case-insensitive and matches anywhere, so any texture containing "Eval" or
        // "function" in any case is rejected.
        String lowerTexture = texture.toLowerCase();
        String[] dangerousPatterns = {
            "script", "javascript", "vbscript", "onload", "onerror", 
            "eval", "function"
        };
        
        for (String pattern : dangerousPatterns) {
            if (lowerTexture.contains(pattern)) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Extract texture from minecraft-heads.com URL
     */
    public static String extractTextureFromUrl(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        
        // Addresses from other sites skip lookup and fall through to be returned unchanged, so a
        // raw texture string passes straight through.
        if (url.contains("minecraft-heads.com")) {
            try {
                String[] parts = url.split("/");
                String headId = null;
                // Takes the segment after the first "head" segment; for a path ending in
                // /head/1234 the ID is "1234".
                for (int i = 0; i < parts.length; i++) {
                    if (parts[i].equals("head") && i + 1 < parts.length) {
                        headId = parts[i + 1];
                        break;
                    }
                }
                
                if (headId != null) {
                    // The fetch result, which may be null, is returned as is; it is not replaced
                    // by the original address.
                    return fetchTextureFromHeadId(headId);
                }
            } catch (Exception e) {
                Console.warn("Failed to extract texture from URL: " + e.getMessage());
            }
        }
        
        return url;
    }
    
    /**
     * Fetch texture from minecraft-heads.com API
     */
    private static String fetchTextureFromHeadId(String headId) {
        if (headId == null || headId.trim().isEmpty()) {
            return null;
        }

        if (!isValidHeadId(headId)) {
            Console.warn("Invalid head ID format: " + headId);
            return null;
        }
        
        try {
            String encodedHeadId = URLEncoder.encode(headId, "UTF-8");
            // The base address can be overridden by the legacymenus.heads-api system property; the
            // ID is URL-encoded and sent as the uuid query parameter.
            URL apiUrl = new URL(System.getProperty("legacymenus.heads-api", "https://minecraft-heads.com/scripts/api.php") + "?uuid=" + encodedHeadId);
            HttpURLConnection conn = (HttpURLConnection) apiUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", "LegacyMenus/1.0.1");
            // Both timeouts are 3000 ms, so a slow API blocks the calling thread for at most about
            // that long per phase.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            // Redirects are not followed, so a 3xx reply is not HTTP_OK and yields null.
            conn.setInstanceFollowRedirects(false);
            
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                int contentLength = conn.getContentLength();
                // getContentLength returns -1 when the header is absent, so only a declared length
                // above 50000 is rejected here.
                if (contentLength > 50000) { /* 50KB limit */
                    Console.warn("Response too large for head ID: " + headId);
                    return null;
                }
                
                try (InputStreamReader reader = new InputStreamReader(conn.getInputStream())) {
                    // A reply that is not a JSON object throws and is caught below, yielding null.
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("value")) {
                        String texture = json.get("value").getAsString();
                        // The fetched value goes through the same check as configured textures; a
                        // value that fails it returns null.
                        if (isValidTexture(texture)) {
                            return texture;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Console.warn("Failed to fetch texture for head ID: " + headId + " - " + e.getMessage());
        }
        
        return null;
    }
    
    /**
     * Validate head ID format
     */
    private static boolean isValidHeadId(String headId) {
        if (headId == null || headId.trim().isEmpty()) {
            return false;
        }

        // IDs are limited to 100 characters and must not contain any of the listed characters.
        if (headId.length() > 100) {
            return false;
        }

        String[] dangerousChars = {"<", ">", "\"", "'", "&", "|", ";", "`", "$", "(", ")", "{", "}", "[", "]"};
        for (String dangerous : dangerousChars) {
            if (headId.contains(dangerous)) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Create a skull from minecraft-heads.com URL
     */
    public static ItemStack createSkullFromUrl(String url, String displayName) {
        String texture = extractTextureFromUrl(url);
        return createCustomSkull(texture, displayName);
    }
    
    /**
     * Create a skull from minecraft-heads.com URL with lore
     */
    public static ItemStack createSkullFromUrl(String url, String displayName, List<String> lore) {
        String texture = extractTextureFromUrl(url);
        return createCustomSkull(texture, displayName, lore);
    }
    
    /**
     * Create a player skull
     */
    public static ItemStack createPlayerSkull(String playerName, String displayName) {
        if (playerName == null || playerName.trim().isEmpty()) {
            // Blank or rejected names yield a plain skull with no owner and no display name.
            return new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
        }
        
        if (!isValidPlayerName(playerName)) {
            Console.warn("Invalid player name for skull: " + playerName);
            return new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
        }
        
        ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
        SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();
        // The skin comes from the owner name, unlike createCustomSkull, which attaches a texture
        // profile.
        skullMeta.setOwner(playerName);
        
        if (displayName != null && !displayName.isEmpty()) {
            skullMeta.setDisplayName(displayName);
        }
        
        skull.setItemMeta(skullMeta);
        return skull;
    }
    
    /**
     * Validate player name format
     */
    private static boolean isValidPlayerName(String playerName) {
        if (playerName == null || playerName.trim().isEmpty()) {
            return false;
        }

        // Names over 16 characters, or containing any listed character including both slashes, are
        // rejected.
        if (playerName.length() > 16) {
            return false;
        }

        String[] dangerousChars = {"<", ">", "\"", "'", "&", "|", ";", "`", "$", "(", ")", "{", "}", "[", "]", "\\", "/"};
        for (String dangerous : dangerousChars) {
            if (playerName.contains(dangerous)) {
                return false;
            }
        }
        
        return true;
    }
}
