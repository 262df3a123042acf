// Stand-in for KubeJS's TargetedEventHandler: an event scripts may listen to for one target only.
package dev.latvian.mods.kubejs.event;

import dev.latvian.mods.kubejs.script.ScriptType;
import java.util.function.Consumer;

public final class TargetedEventHandler<T> extends EventHandler {
    private final EventTargetType<T> targetType;

    TargetedEventHandler(EventHandler from, EventTargetType<T> targetType) {
        super(from.group, from.name, from.eventType);
        this.targetType = targetType;
    }

    public boolean hasListeners(T target) {
        return listeners.stream().anyMatch(l -> l.target() == null || l.target().equals(target));
    }

    public void listen(ScriptType type, T target, Consumer<KubeEvent> handler) {
        listeners.add(new Listener(type, targetType.type().cast(target), handler));
    }

    /**
     * Returns nothing here; in KubeJS post returns an EventResult, for cancellation.
     */
    public void post(ScriptType type, T target, KubeEvent event) {
        postTo(type, target, event);
    }
}
