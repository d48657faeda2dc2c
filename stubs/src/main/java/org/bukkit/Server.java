package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for a Minecraft server, with no world and no network. It creates plug-ins from their
 * plugin.yml, keeps the players who joined, dispatches command lines, fires the inventory and quit
 * events, and prints what a person would see: console output, messages to a player as
 * "[name] text", and each view a player opens, colour codes stripped. The server calls at the end
 * drive it, from the console (standin.ServerConsole) or from tests.
 */
public class Server {
    private final File root;
    private final PluginManager pluginManager = new PluginManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<String> output = new ArrayList<>();

    /** The server folder: plug-ins are read from root/plugins and keep their data there. */
    public Server(File root) {
        this.root = root;
        Bukkit.setServer(this);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    /** Like a legacy (1.8 to 1.12) server, refuses a title over 32 characters. */
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (title.length() > 32) {
            throw new IllegalArgumentException("Title must be less than 32 characters");
        }
        return new Inventory(size, title);
    }

    /** A plug-in's command goes to its executor; any other line is only shown as run. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = findCommand(words[0]);
        if (command == null || command.getExecutor() == null) {
            print(sender.getName() + " issued server command: /" + commandLine);
            return false;
        }
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private PluginCommand findCommand(String label) {
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            PluginCommand command = plugin.getCommand(label);
            if (command != null) {
                return command;
            }
        }
        return null;
    }

    /** What a permission defaults to for players who are not op: true only where a plug-in says so. */
    public boolean isDefaultPermission(String permission) {
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            if ("true".equals(plugin.getDescription().getPermissionDefault(permission))) {
                return true;
            }
        }
        return false;
    }

    /** Prints a line as a person would see it, colour codes stripped, and keeps it. */
    public void print(String line) {
        String plain = ChatColor.stripColor(line);
        output.add(plain);
        System.out.println(plain);
    }

    /** Every line printed so far. */
    public List<String> getOutput() {
        return output;
    }

    // Server calls.

    /** Loads each plugins/*.jar in a class loader of its own and enables it. */
    public void loadPlugins() throws Exception {
        File[] jars = new File(root, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) {
            return;
        }
        Arrays.sort(jars);
        for (File jar : jars) {
            loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
    }

    /** Creates the plug-in that the loader's plugin.yml names, with data folder plugins/name/, and enables it. */
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("No plugin.yml");
            }
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(root, "plugins/" + description.getName()), loader);
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    public Player join(String name, boolean op) {
        Player player = new Player(this, name, op);
        players.put(name.toLowerCase(), player);
        print(name + " joined the game");
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getName().toLowerCase());
        print(player.getName() + " left the game");
    }

    /** A click on a raw slot of the player's view; returns whether a listener cancelled it. */
    public boolean click(Player player, int rawSlot) {
        InventoryClickEvent event = new InventoryClickEvent(player, rawSlot);
        pluginManager.callEvent(event);
        return event.isCancelled();
    }

    /** What the command's TabCompleter offers for a typed line; a trailing space starts an empty word. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = findCommand(words[0]);
        if (command == null || command.getTabCompleter() == null) {
            return Collections.emptyList();
        }
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Disables every plug-in, so each one's onDisable runs. */
    public void shutdown() {
        for (JavaPlugin plugin : new ArrayList<>(pluginManager.getPlugins())) {
            pluginManager.disablePlugin(plugin);
        }
    }
}
