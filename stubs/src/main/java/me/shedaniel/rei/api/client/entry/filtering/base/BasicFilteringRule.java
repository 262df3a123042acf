// Stand-in for REI's BasicFilteringRule: hides entries given by suppliers, asked again once marked dirty.
package me.shedaniel.rei.api.client.entry.filtering.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import me.shedaniel.rei.api.common.entry.EntryStack;

public final class BasicFilteringRule<C> {
    public interface MarkDirty {
        void markDirty();
    }

    private final List<Supplier<Collection<EntryStack<?>>>> hiders = new ArrayList<>();
    private Set<EntryStack<?>> hidden;

    public MarkDirty hide(Supplier<Collection<EntryStack<?>>> supplier) {
        hiders.add(supplier);
        hidden = null;
        return () -> hidden = null;
    }

    /** What is hidden now; the suppliers are asked only after a change was marked. */
    public Set<EntryStack<?>> hidden() {
        if (hidden == null) {
            Set<EntryStack<?>> next = new LinkedHashSet<>();
            for (Supplier<Collection<EntryStack<?>>> hider : hiders) next.addAll(hider.get());
            hidden = next;
        }
        return hidden;
    }
}
