package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's PluginDescriptionFile: what plugin.yml says. Read as plain maps, since
 * permission names hold dots.
 */
public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream stream) {
        this.yaml = new Yaml().load(stream);
    }

    public String getName() {
        return String.valueOf(yaml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    public Set<String> getCommands() {
        Object commands = yaml.get("commands");
        return commands instanceof Map ? ((Map<String, ?>) commands).keySet() : Collections.<String>emptySet();
    }

    /** A permission's "default" ("true", "op", ...), or null where plugin.yml does not declare it. */
    public String getPermissionDefault(String permission) {
        Object permissions = yaml.get("permissions");
        Object declared = permissions instanceof Map ? ((Map<?, ?>) permissions).get(permission) : null;
        return declared instanceof Map ? String.valueOf(((Map<?, ?>) declared).get("default")) : null;
    }
}
