package dev.quaridex.compat.kubejs;

import dev.latvian.mods.kubejs.event.EventGroup;
import dev.latvian.mods.kubejs.event.EventHandler;
import dev.latvian.mods.kubejs.event.EventTargetType;
import dev.latvian.mods.kubejs.event.TargetedEventHandler;

/**
 * The {@code QuariDexEvents} event group: server events for defining restrictions and stages,
 * plus grant and revoke events targeted by stage name.
 */
public interface QuariDexKubeEvents {
    EventGroup GROUP = EventGroup.of("QuariDexEvents");

    /**
     * Posted with ScriptType.SERVER while QuariDex collects rules and stage definitions.
     */
    EventHandler RESTRICTIONS = GROUP.server("restrictions", () -> RestrictionsKubeEvent.class);
    EventHandler STAGES = GROUP.server("stages", () -> StagesKubeEvent.class);
    /**
     * Targeted by stage name, so a script can listen to a single stage. Posts are skipped when
     * that stage has no listeners.
     */
    TargetedEventHandler<String> GRANTED = GROUP.server("granted", () -> StageChangeKubeEvent.class)
            .supportsTarget(EventTargetType.STRING);
    TargetedEventHandler<String> REVOKED = GROUP.server("revoked", () -> StageChangeKubeEvent.class)
            .supportsTarget(EventTargetType.STRING);
}
