package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's PluginManager: the enabled plug-ins, and their listeners' @EventHandler
 * methods, called for each event of their parameter's type in priority order.
 */
public class PluginManager {
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    private static final class Handler {
        final JavaPlugin plugin;
        final Listener listener;
        final Method method;

        Handler(JavaPlugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
        }
    }

    /**
     * This is the live list; Bukkit returns an array copy.
     */
    public List<JavaPlugin> getPlugins() {
        return plugins;
    }

    /**
     * Enabling an enabled plug-in adds it again and reruns onEnable, whereas Bukkit does nothing.
     */
    public void enablePlugin(JavaPlugin plugin) {
        plugins.add(plugin);
        plugin.onEnable();
    }

    /** Runs onDisable once, then drops the plug-in's listeners. */
    public void disablePlugin(JavaPlugin plugin) {
        if (plugins.remove(plugin)) {
            plugin.onDisable();
            handlers.removeIf(handler -> handler.plugin == plugin);
        }
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods are scanned, so a private @EventHandler is missed, unlike Bukkit,
        // which also looks at declared methods.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.method.getAnnotation(EventHandler.class).priority()));
    }

    /** Passes the event to each handler that takes its type; a handler's failure is printed. */
    public void callEvent(Object event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    Bukkit.getServer().print("Could not pass " + event.getClass().getSimpleName() + " to "
                            + handler.plugin.getName() + ": " + (e.getCause() != null ? e.getCause() : e));
                }
            }
        }
    }
}
