// Stand-in for KubeJS's StageChangedEvent: a stage was added to or removed from a player.
package dev.latvian.mods.kubejs.player;

import dev.latvian.mods.kubejs.event.KubeEvent;
import dev.latvian.mods.kubejs.stages.Stages;
import net.minecraft.world.entity.player.Player;

public final class StageChangedEvent implements KubeEvent {
    private final Player player;
    private final Stages stages;
    private final String stage;

    public StageChangedEvent(Player player, Stages stages, String stage) {
        this.player = player;
        this.stages = stages;
        this.stage = stage;
    }

    public Player getPlayer() { return player; }
}
