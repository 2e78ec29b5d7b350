// Stand-in for Paper's PluginManager.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method m : listener.getClass().getMethods()) {
            if (m.isAnnotationPresent(EventHandler.class)) handlers.put(m, listener);
        }
    }

    /**
     * Runs handlers in registration order, ignoring priority, and rethrows handler failures, which
     * Paper logs instead.
     */
    public void callEvent(Object event) {
        handlers.forEach((handler, listener) -> {
            if (!handler.getParameterTypes()[0].isInstance(event)) return;
            try {
                handler.invoke(listener, event);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e);
            }
        });
    }
}
