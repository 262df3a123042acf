package dev.quaridex.core.stage;

import dev.quaridex.QuariDex;
import dev.quaridex.api.StageIds;
import dev.quaridex.api.StageSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stages granted to fake / built-in NPC players, parsed from the server
 * config's fake player list. Each entry is
 * {@code "<name-or-uuid>=<stage,stage,...>"}; {@code "*=..."} sets the
 * fallback granted to any other fake player that has no explicit entry.
 * Malformed entries are skipped with a warning, never crash a load.
 *
 * @param byKey    lookup by lowercase name or UUID string.
 * @param fallback what a fake player gets when it has no matching entry.
 */
record FakePlayerStages(Map<String, StageSet> byKey, StageSet fallback) {

    /**
     * Shared sentinel; StageManager compares against it by identity to tell whether the config has
     * been parsed.
     */
    static final FakePlayerStages EMPTY = new FakePlayerStages(Map.of(), StageSet.EMPTY);

    static FakePlayerStages parse(List<? extends String> entries) {
        Map<String, StageSet> byKey = new HashMap<>();
        StageSet fallback = StageSet.EMPTY;

        for (String entry : entries) {
            int split = entry.indexOf('=');
            if (split < 0) {
                QuariDex.LOGGER.warn("Ignoring fake player entry without '=': {}", entry);
                continue;
            }
            String key = entry.substring(0, split).trim();
            List<String> stages = new ArrayList<>();
            for (String raw : entry.substring(split + 1).split(",")) {
                if (raw.isBlank()) continue;
                // Invalid stage ids are logged and dropped. The entry is still stored, so an entry
                // whose stages all fail yields an empty set that overrides the fallback.
                StageIds.validate(raw).resultOrPartial(QuariDex.LOGGER::warn).ifPresent(stages::add);
            }

            // Later duplicates win: a second "*" replaces the fallback, and a repeated key
            // overwrites the earlier entry.
            if (key.equals("*")) {
                fallback = StageSet.of(stages);
            } else {
                byKey.put(key.toLowerCase(Locale.ROOT), StageSet.of(stages));
            }
        }
        return new FakePlayerStages(Map.copyOf(byKey), fallback);
    }

    /** Resolves the stages for the fake player that is named {@code name} or has id {@code uuid}. */
    StageSet get(String name, UUID uuid) {
        // A UUID entry takes precedence over a name entry. Keys were lowercased on parse, and
        // UUID.toString() is lowercase, so UUID entries match in either case.
        StageSet byUuid = byKey.get(uuid.toString());
        if (byUuid != null) {
            return byUuid;
        }
        return byKey.getOrDefault(name.toLowerCase(Locale.ROOT), fallback);
    }
}
