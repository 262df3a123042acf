// Stand-in for KubeJS's EventHandler: one script event; listeners run on post for their script type.
package dev.latvian.mods.kubejs.event;

import dev.latvian.mods.kubejs.script.ScriptType;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Supplier;
import org.jetbrains.annotations.Nullable;

public class EventHandler {
    record Listener(ScriptType type, @Nullable Object target, Consumer<KubeEvent> handler) {}

    public final EventGroup group;
    public final String name;
    final Supplier<Class<? extends KubeEvent>> eventType;
    final List<Listener> listeners = new CopyOnWriteArrayList<>();

    EventHandler(EventGroup group, String name, Supplier<Class<? extends KubeEvent>> eventType) {
        this.group = group;
        this.name = name;
        this.eventType = eventType;
    }

    public <T> TargetedEventHandler<T> supportsTarget(EventTargetType<T> targetType) {
        TargetedEventHandler<T> targeted = new TargetedEventHandler<>(this, targetType);
        group.handlers.put(name, targeted);
        return targeted;
    }

    public boolean hasListeners() {
        return !listeners.isEmpty();
    }

    public void listen(ScriptType type, Consumer<KubeEvent> handler) {
        listeners.add(new Listener(type, null, handler));
    }

    /**
     * Post returns nothing here, unlike KubeJS, whose post returns an EventResult that listeners
     * can use to cancel the event.
     */
    public void post(ScriptType type, KubeEvent event) {
        postTo(type, null, event);
    }

    /** Listeners without a target hear every post; targeted ones only posts to their target. */
    void postTo(ScriptType type, @Nullable Object target, KubeEvent event) {
        if (!eventType.get().isInstance(event))
            throw new IllegalArgumentException(group.name + "." + name + " does not take " + event.getClass().getName());
        for (Listener l : listeners)
            if (l.type() == type && (l.target() == null || Objects.equals(l.target(), target))) l.handler().accept(event);
    }
}
