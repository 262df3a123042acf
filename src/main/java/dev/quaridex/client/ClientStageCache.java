package dev.quaridex.client;

import dev.quaridex.api.StageSet;
import dev.quaridex.api.event.StagesChangedEvent;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client copy of the local player's stages, as synced from the server.
 */
public final class ClientStageCache {

    /**
     * Replaced whole on each sync, so readers never see a partly applied set.
     */
    private static volatile StageSet stages = StageSet.EMPTY;

    private ClientStageCache() {}

    public static StageSet get() {
        return stages;
    }

    public static void apply(Set<String> synced) {
        StageSet before = stages;
        StageSet now = StageSet.of(synced);
        // Published before the event is posted, so listeners that call get() already see the new
        // stages.
        stages = now;

        // Insertion-ordered diff against the previous set, e.g. {a,b} then {b,c} gives added {c}
        // and removed {a}.
        Set<String> added = new LinkedHashSet<>(now.asSet());
        added.removeAll(before.asSet());
        Set<String> removed = new LinkedHashSet<>(before.asSet());
        removed.removeAll(now.asSet());

        // Only announce an actual change, and only when there is a player to attach it to.
        Player player = Minecraft.getInstance().player;
        if (player != null && (!added.isEmpty() || !removed.isEmpty()))
            NeoForge.EVENT_BUS.post(new StagesChangedEvent(player, now, added, removed));
    }

    public static void reset() {
        // Posts no StagesChangedEvent, unlike apply.
        stages = StageSet.EMPTY;
    }
}
