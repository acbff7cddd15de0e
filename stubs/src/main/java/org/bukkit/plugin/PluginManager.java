// Stand-in for the Paper API (org.bukkit.plugin.PluginManager): enables and disables plugins and passes
// events to their @EventHandler methods.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

    private record Handler(Plugin plugin, Listener listener, Method method) {
    }

    private final List<Handler> handlers = new ArrayList<>();
    private final Set<Plugin> enabled = new HashSet<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found; Paper also registers non-public @EventHandler methods of
        // the listener class.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    /**
     * Passes the event to every handler that takes its type; a handler that throws is logged
     */
    public void callEvent(Object event) {
        // Handlers run in registration order; Paper orders them by priority.
        for (Handler handler : new ArrayList<>(handlers)) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    handler.plugin().getLogger().log(Level.SEVERE, "Could not pass "
                            + event.getClass().getSimpleName() + " to " + handler.plugin().getName(), e.getCause());
                }
            }
        }
    }

    public boolean isPluginEnabled(Plugin plugin) {
        return enabled.contains(plugin);
    }

    public void enablePlugin(Plugin plugin) {
        if (enabled.add(plugin)) {
            plugin.onEnable();
        }
    }

    /**
     * Calls onDisable, then cancels the plugin's tasks and drops its listeners
     */
    public void disablePlugin(Plugin plugin) {
        if (enabled.remove(plugin)) {
            plugin.onDisable();
            Bukkit.getScheduler().cancelTasks(plugin);
            handlers.removeIf(handler -> handler.plugin() == plugin);
        }
    }
}
