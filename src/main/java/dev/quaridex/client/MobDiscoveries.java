package dev.quaridex.client;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

/**
 * The server-authored set of mobs the player has killed at least once, as last told by the
 * server (see {@link dev.quaridex.network.SyncDiscoveredMobsPayload}). A full sync replaces
 * the set; a delta only adds to it.
 */
public final class MobDiscoveries {

    /**
     * Always replaced as a whole and never changed in place, so a set returned by get() is an
     * immutable snapshot that later syncs do not alter.
     */
    private static volatile Set<ResourceLocation> discovered = Set.of();

    private MobDiscoveries() {}

    public static Set<ResourceLocation> get() {
        return discovered;
    }

    public static boolean has(EntityType<?> type) {
        return discovered.contains(BuiltInRegistries.ENTITY_TYPE.getKey(type));
    }

    public static void apply(boolean replace, Set<ResourceLocation> mobs) {
        if (replace) {
            discovered = Set.copyOf(mobs);
        } else if (!discovered.containsAll(mobs)) {
            var merged = new HashSet<>(discovered);
            merged.addAll(mobs);
            discovered = Set.copyOf(merged);
        }
    }

    public static void reset() {
        discovered = Set.of();
    }
}
