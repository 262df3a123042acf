package dev.quaridex.api;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An immutable, insertion-ordered set of stage ids. Equal by its stages alone; {@link #version()}
 * tells two computations of the same stages apart.
 */
public final class StageSet {

    /** Every set takes the next number, so a recomputed set always has a new version. */
    private static final AtomicLong VERSIONS = new AtomicLong();

    public static final StageSet EMPTY = new StageSet(Set.of());

    private final Set<String> stages;
    private final long version;

    private StageSet(Set<String> stages) {
        this.stages = stages;
        this.version = VERSIONS.incrementAndGet();
    }

    public static StageSet of(Collection<String> stages) {
        // Copied, so later edits to the caller's collection do not show through.
        return new StageSet(Collections.unmodifiableSet(new LinkedHashSet<>(stages)));
    }

    /** A read-only view in insertion order. */
    public Set<String> asSet() {
        return stages;
    }

    public boolean has(String stage) {
        return stages.contains(stage);
    }

    public int size() {
        return stages.size();
    }

    public long version() {
        return version;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StageSet set && stages.equals(set.stages);
    }

    @Override
    public int hashCode() {
        return stages.hashCode();
    }

    @Override
    public String toString() {
        return stages.toString();
    }
}
