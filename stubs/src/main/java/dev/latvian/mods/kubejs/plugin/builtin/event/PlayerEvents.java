// Stand-in for KubeJS's PlayerEvents: the built-in player stage events, by stage.
package dev.latvian.mods.kubejs.plugin.builtin.event;

import dev.latvian.mods.kubejs.event.EventGroup;
import dev.latvian.mods.kubejs.event.EventTargetType;
import dev.latvian.mods.kubejs.event.TargetedEventHandler;
import dev.latvian.mods.kubejs.player.StageChangedEvent;

/**
 * Only the two stage events exist here; KubeJS's PlayerEvents has many more.
 */
public interface PlayerEvents {
    EventGroup GROUP = EventGroup.of("PlayerEvents");
    TargetedEventHandler<String> STAGE_ADDED = GROUP.server("stageAdded", () -> StageChangedEvent.class)
            .supportsTarget(EventTargetType.STRING);
    TargetedEventHandler<String> STAGE_REMOVED = GROUP.server("stageRemoved", () -> StageChangedEvent.class)
            .supportsTarget(EventTargetType.STRING);
}
