// Stand-in for KubeJS's Stages: a player's stages as scripts see them.
package dev.latvian.mods.kubejs.stages;

import dev.latvian.mods.kubejs.player.StageChangedEvent;
import dev.latvian.mods.kubejs.plugin.builtin.event.PlayerEvents;
import dev.latvian.mods.kubejs.script.ScriptType;
import java.util.Collection;
import java.util.List;
import net.minecraft.world.entity.player.Player;

public interface Stages {
    Player getPlayer();

    boolean addNoUpdate(String stage);

    boolean removeNoUpdate(String stage);

    Collection<String> getAll();

    void sync();

    default boolean has(String stage) {
        return getAll().contains(stage);
    }

    default boolean add(String stage) {
        if (!addNoUpdate(stage)) return false;
        sync();
        PlayerEvents.STAGE_ADDED.post(scriptType(), stage, new StageChangedEvent(getPlayer(), this, stage));
        return true;
    }

    default boolean remove(String stage) {
        if (!removeNoUpdate(stage)) return false;
        sync();
        PlayerEvents.STAGE_REMOVED.post(scriptType(), stage, new StageChangedEvent(getPlayer(), this, stage));
        return true;
    }

    default boolean clear() {
        boolean changed = false;
        for (String stage : List.copyOf(getAll())) changed |= remove(stage);
        return changed;
    }

    private ScriptType scriptType() {
        return getPlayer().level().isClientSide() ? ScriptType.CLIENT : ScriptType.SERVER;
    }
}
