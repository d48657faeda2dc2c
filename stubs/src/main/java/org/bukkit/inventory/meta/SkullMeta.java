package org.bukkit.inventory.meta;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

/**
 * Stand-in for Bukkit's SkullMeta: the head's owner, and like the server's own skull meta a
 * private "profile" field that plug-ins set by reflection to a GameProfile carrying a texture.
 */
public class SkullMeta extends ItemMeta {
    private String owner;
    private Object profile;

    public String getOwner() {
        return owner;
    }

    public boolean setOwner(String owner) {
        this.owner = owner;
        return true;
    }

    /** The "textures" value of the profile, or null for a head without one. */
    public String getTexture() {
        if (!(profile instanceof GameProfile)) {
            return null;
        }
        for (Property textures : ((GameProfile) profile).getProperties().get("textures")) {
            return textures.getValue();
        }
        return null;
    }

    @Override
    public SkullMeta clone() {
        return (SkullMeta) super.clone();
    }

    @Override
    public String toString() {
        return super.toString() + (owner == null ? "" : " owner=" + owner)
                + (getTexture() == null ? "" : " texture=" + getTexture());
    }
}
