// Stand-in for Paper's org.bukkit.event.HandlerList: holds every registered @EventHandler method and
// calls those whose parameter type the event is.
package org.bukkit.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.bukkit.plugin.Plugin;

public class HandlerList {
    private record Handler(Plugin plugin, Listener listener, Method method) { }

    private static final List<Handler> HANDLERS = new ArrayList<>();

    public static void register(Listener listener, Plugin plugin) {
        // Only public methods are found here, while Bukkit also registers non-public handler
        // methods.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) HANDLERS.add(new Handler(plugin, listener, method));
        }
    }

    public static void unregisterAll(Plugin plugin) {
        HANDLERS.removeIf(handler -> handler.plugin == plugin);
    }

    public static void call(Event event) {
        for (Handler handler : List.copyOf(HANDLERS)) {
            if (!handler.method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.method.invoke(handler.listener, event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                // Bukkit logs a handler's exception and goes on, rather than throwing.
                throw new IllegalStateException(e);
            }
        }
    }
}
