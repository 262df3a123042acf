// Stand-in for KubeJS's StageEvents: each player's Stages, made once through StageCreationEvent.
package dev.latvian.mods.kubejs.stages;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;

public final class StageEvents {
    private static final Map<Player, Stages> STAGES = new WeakHashMap<>();

    private StageEvents() {}

    public static synchronized Stages get(Player player) {
        Stages stages = STAGES.get(player);
        if (stages == null) {
            StageCreationEvent event = NeoForge.EVENT_BUS.post(new StageCreationEvent(player));
            stages = event.getPlayerStages() != null ? event.getPlayerStages() : new Plain(player, new LinkedHashSet<>());
            STAGES.put(player, stages);
        }
        return stages;
    }

    /** Stages kept in memory when no listener supplies them; there is no other copy to sync. */
    private record Plain(Player getPlayer, Set<String> stages) implements Stages {
        public boolean addNoUpdate(String stage) { return stages.add(stage); }

        public boolean removeNoUpdate(String stage) { return stages.remove(stage); }

        public Collection<String> getAll() { return Set.copyOf(stages); }

        public void sync() {}
    }
}
