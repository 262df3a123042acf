/*
 * Snapshots which viewer-hiding rules stay locked for one stage set, tagged with the manager's
 * rule generation, so callers can tell when the hidden set may have changed.
 */
package dev.quaridex.core.restriction;

import dev.quaridex.api.StageSet;

import java.util.Set;
import java.util.TreeSet;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public record ViewerHiding(int generation, Set<ResourceLocation> active) {
    public static final ViewerHiding NONE = new ViewerHiding(-1, Set.of());

    public static ViewerHiding of(RestrictionManager manager, @Nullable StageSet stages) {
        // Null stages or no hiding rules still carry the current generation.
        if (stages == null || !manager.hidesAnythingInViewer()) return new ViewerHiding(manager.generation(), Set.of());
        Set<ResourceLocation> active = new TreeSet<>();
        manager.viewerHidingRules().forEach((id, requirement) -> {
            if (!requirement.test(stages)) active.add(id);
        });
        return new ViewerHiding(manager.generation(), Set.copyOf(active));
    }

    public boolean changedFrom(ViewerHiding previous) {
        // Two empty snapshots count as unchanged even across generations; otherwise record
        // equality means a new generation alone reports a change.
        if (active.isEmpty() && previous.active.isEmpty()) return false;
        return !equals(previous);
    }
}
