// Stand-in for Brigadier's Suggestions: the sorted completions for one place in the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public final class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(StringRange.at(0), List.of());
    private final StringRange range;
    private final List<Suggestion> list;

    public Suggestions(StringRange range, List<Suggestion> list) {
        this.range = range;
        this.list = list;
    }

    public List<Suggestion> getList() {
        return list;
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    public static Suggestions merge(String command, Collection<Suggestions> input) {
        List<Suggestion> all = new ArrayList<>();
        for (Suggestions s : input) all.addAll(s.list);
        return create(command, all);
    }

    /** Drops repeated texts and sorts case-insensitively; the range spans every suggestion. */
    public static Suggestions create(String command, Collection<Suggestion> suggestions) {
        if (suggestions.isEmpty()) return EMPTY;
        int start = Integer.MAX_VALUE, end = Integer.MIN_VALUE;
        Map<String, Suggestion> unique = new LinkedHashMap<>();
        for (Suggestion s : suggestions) {
            start = Math.min(start, s.range().getStart());
            end = Math.max(end, s.range().getEnd());
            // Duplicates are dropped by text alone, and each suggestion keeps its own range;
            // Brigadier instead widens every suggestion to the combined range and drops only equal
            // widened ones.
            unique.putIfAbsent(s.text(), s);
        }
        List<Suggestion> sorted = new ArrayList<>(unique.values());
        sorted.sort((a, b) -> a.text().compareToIgnoreCase(b.text()));
        return new Suggestions(new StringRange(start, end), List.copyOf(sorted));
    }

    @Override
    public String toString() {
        return "Suggestions" + list.stream().map(Suggestion::text).toList() + " at " + range;
    }
}
