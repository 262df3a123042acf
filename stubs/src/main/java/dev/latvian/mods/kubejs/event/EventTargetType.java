// Stand-in for KubeJS's EventTargetType: the type of the target a handler can be listened to by.
package dev.latvian.mods.kubejs.event;

public record EventTargetType<T>(Class<T> type) {
    public static final EventTargetType<String> STRING = new EventTargetType<>(String.class);
}
