package dev.quaridex.core.discovery;

import dev.quaridex.network.SyncDiscoveredMobsPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Tracks mob discovery: a player has discovered a mob once they have killed it, as read
 * from the player's kill statistics.
 */
public final class MobDiscovery {

    /** A kill worth telling; the count is re-read when the pending kill is flushed. */
    private record Kill(UUID player, EntityType<?> mob) {}

    /** Kills that landed this tick, synced at the end of the server tick. */
    private static final List<Kill> PENDING = new ArrayList<>();
    /** The mobs each online player's client currently knows of, the delta baseline. */
    private static final Map<UUID, Set<EntityType<?>>> SENT = new HashMap<>();

    private MobDiscovery() {}

    public static void register(IEventBus bus) {
        // The full sync on login sets the delta baseline.
        bus.addListener((PlayerEvent.PlayerLoggedInEvent event) -> {
            if (event.getEntity() instanceof ServerPlayer player) syncAll(player);
        });
        // Dropping the baseline also stops onDeath from queueing this player's kills.
        bus.addListener((PlayerEvent.PlayerLoggedOutEvent event) ->
                SENT.remove(event.getEntity().getUUID()));
        // Lowest priority, so a death cancelled by another listener never reaches this one.
        bus.addListener(EventPriority.LOWEST, LivingDeathEvent.class, MobDiscovery::onDeath);
        // Runs after the tick, once the kill statistic for this tick's deaths has been recorded.
        bus.addListener((ServerTickEvent.Post event) -> flush(event.getServer()));
        bus.addListener((ServerStoppedEvent event) -> {
            PENDING.clear();
            SENT.clear();
        });
    }

    /** Every mob the player has discovered, which is every mob they have killed. */
    public static Set<EntityType<?>> discovered(ServerPlayer player) {
        var discovered = new HashSet<EntityType<?>>();
        for (EntityType<?> mob : BuiltInRegistries.ENTITY_TYPE) {
            if (hasKilled(player, mob)) {
                discovered.add(mob);
            }
        }
        return discovered;
    }

    public static boolean hasKilled(ServerPlayer player, EntityType<?> mob) {
        return player.getStats().getValue(Stats.ENTITY_KILLED.get(mob)) > 0;
    }

    /** The mobs the player's client was last told were discovered; the delta baseline. */
    public static Set<EntityType<?>> sentTo(ServerPlayer player) {
        // Returns a copy so callers cannot change the baseline.
        return Set.copyOf(SENT.getOrDefault(player.getUUID(), Set.of()));
    }

    public static void syncAll(ServerPlayer player) {
        // A client without the channel gets no baseline, so its kills are never queued.
        if (!player.connection.hasChannel(SyncDiscoveredMobsPayload.TYPE)) {
            return;
        }
        Set<EntityType<?>> discovered = discovered(player);
        // The fresh mutable set becomes the baseline that flush adds to.
        SENT.put(player.getUUID(), discovered);
        PacketDistributor.sendToPlayer(player, new SyncDiscoveredMobsPayload(true, ids(discovered)));
    }

    private static void onDeath(LivingDeathEvent event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }
        Set<EntityType<?>> sent = SENT.get(player.getUUID());
        EntityType<?> mob = event.getEntity().getType();
        // This is only a pre-filter. Two kills of the same new mob in one tick are both queued,
        // but only the first is sent, because sent.add returns false for the second.
        if (sent != null && !sent.contains(mob)) {
            PENDING.add(new Kill(player.getUUID(), mob));
        }
    }

    private static void flush(MinecraftServer server) {
        if (PENDING.isEmpty()) {
            return;
        }
        // Takes a snapshot and clears the queue before anything is sent.
        List<Kill> kills = List.copyOf(PENDING);
        PENDING.clear();
        for (Kill kill : kills) {
            // Null if the player left before the end of the tick. The kill is then dropped.
            ServerPlayer player = server.getPlayerList().getPlayer(kill.player());
            Set<EntityType<?>> sent = SENT.get(kill.player());
            /* Only sent once the kill statistic has actually counted the mob. */
            if (player != null && sent != null && hasKilled(player, kill.mob()) && sent.add(kill.mob())) {
                PacketDistributor.sendToPlayer(player,
                        new SyncDiscoveredMobsPayload(false, ids(Set.of(kill.mob()))));
            }
        }
    }

    private static Set<ResourceLocation> ids(Set<EntityType<?>> mobs) {
        Set<ResourceLocation> ids = new HashSet<>();
        for (EntityType<?> mob : mobs) {
            ids.add(BuiltInRegistries.ENTITY_TYPE.getKey(mob));
        }
        return ids;
    }
}
