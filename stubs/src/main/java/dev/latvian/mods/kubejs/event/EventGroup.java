// Stand-in for KubeJS's EventGroup: a named set of script events, e.g. ServerEvents.
package dev.latvian.mods.kubejs.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class EventGroup {
    public final String name;
    final Map<String, EventHandler> handlers = new LinkedHashMap<>();

    private EventGroup(String name) {
        this.name = name;
    }

    public static EventGroup of(String name) {
        return new EventGroup(name);
    }

    /**
     * Passes no script type here; KubeJS limits server() handlers to server scripts.
     */
    public EventHandler server(String name, Supplier<Class<? extends KubeEvent>> eventType) {
        EventHandler handler = new EventHandler(this, name, eventType);
        handlers.put(name, handler);
        return handler;
    }

    public Map<String, EventHandler> getHandlers() {
        return handlers;
    }
}
