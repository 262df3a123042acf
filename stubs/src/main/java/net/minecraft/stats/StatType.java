// Stand-in for Minecraft's StatType: a kind of statistic over one registry's values.
package net.minecraft.stats;

import java.util.IdentityHashMap;
import java.util.Map;

public final class StatType<T> {
    private final Map<T, Stat<T>> stats = new IdentityHashMap<>();

    public Stat<T> get(T value) {
        return stats.computeIfAbsent(value, v -> new Stat<>(this, v));
    }
}
