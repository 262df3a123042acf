// Stand-in for KubeJS's StageCreationEvent: posted on NeoForge's bus when a player's stages are first made; a listener may supply them.
package dev.latvian.mods.kubejs.stages;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import org.jetbrains.annotations.Nullable;

public final class StageCreationEvent extends Event {
    private final Player player;
    @Nullable private Stages stages;

    public StageCreationEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() { return player; }

    @Nullable
    public Stages getPlayerStages() { return stages; }

    public void setPlayerStages(Stages stages) { this.stages = stages; }
}
