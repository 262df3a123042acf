package dev.quaridex.api.event;

import dev.quaridex.api.StageSet;

import java.util.Set;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Fired when a player's stage set changes. {@link #getAdded()} and {@link #getRemoved()} describe
 * the change; both are immutable copies.
 */
public class StagesChangedEvent extends PlayerEvent {
    private final StageSet stages;
    private final Set<String> added;
    private final Set<String> removed;

    public StagesChangedEvent(Player player, StageSet stages, Set<String> added, Set<String> removed) {
        super(player);
        this.stages = stages;
        // Copied, so later edits to the caller's sets do not show through; Set.copyOf also rejects
        // null elements.
        this.added = Set.copyOf(added);
        this.removed = Set.copyOf(removed);
    }

    public StageSet getStages() {
        // Not copied; this is the StageSet instance as passed in.
        return stages;
    }

    public Set<String> getAdded() {
        return added;
    }

    public Set<String> getRemoved() {
        return removed;
    }
}
