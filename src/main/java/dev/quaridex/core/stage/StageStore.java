/*
 * Holds the directly granted stage ids in three collections: per player UUID, per team key and one
 * global set, kept as saved data of the overworld. get returns the stored instance, creating or
 * loading it as needed. The query methods hand out read-only views. The package-level add and
 * remove methods report whether anything changed and pass through mark, so only real changes flag
 * the data for saving. save and load turn the maps into and out of NBT, using LinkedHashSet so
 * insertion order survives a round trip.
 */
package dev.quaridex.core.stage;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent storage of every directly granted stage, including offline
 * players. Stored in the overworld's saved data ({@code quaridex_stages.dat}).
 * Mutations only happen via {@link StageManager} so that events fire and
 * clients are resynced; this class is a plain data holder.
 */
public final class StageStore extends SavedData {

    private static final String NAME = "quaridex_stages";

    private final Map<UUID, Set<String>> players = new HashMap<>();

    private final Map<String, Set<String>> teams = new HashMap<>();

    private final Set<String> global = new LinkedHashSet<>();

    /**
     * When no instance is held yet, load builds it from the saved quaridex_stages data if present;
     * otherwise an empty store is created through the constructor.
     */
    public static StageStore get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new Factory<>(StageStore::new, StageStore::load),
                NAME);
    }

    // ------------------------------------------------------------------
    //  Queries
    // ------------------------------------------------------------------

    public Set<String> player(UUID player) {
        // The view is live, so a caller that revokes while iterating must copy first; clearPlayer
        // does this with Set.copyOf. An unknown player yields an empty set.
        return Collections.unmodifiableSet(players.getOrDefault(player, Set.of()));
    }

    public Set<String> team(String teamKey) {
        return Collections.unmodifiableSet(teams.getOrDefault(teamKey, Set.of()));
    }

    public Set<String> global() {
        return Collections.unmodifiableSet(global);
    }

    /**
     * Only players with at least one direct stage appear here, because removePlayer drops emptied
     * entries.
     */
    public Set<UUID> knownPlayers() {
        return Collections.unmodifiableSet(players.keySet());
    }

    /** Every stage id mentioned anywhere in the store. */
    public Set<String> allStages() {
        // Returns a fresh mutable set ordered global first, then players, then teams; a stage held
        // in several places appears once.
        Set<String> all = new LinkedHashSet<>(global);
        players.values().forEach(all::addAll);
        teams.values().forEach(all::addAll);
        return all;
    }

    // ------------------------------------------------------------------
    //  Mutations (package: only StageManager may change data)
    // ------------------------------------------------------------------

    boolean addPlayer(UUID player, String stage) {
        // add returns false for a stage already held, so duplicates neither mark the data dirty
        // nor count as a change in StageManager.apply.
        return mark(players.computeIfAbsent(player, k -> new LinkedHashSet<>()).add(stage));
    }

    boolean removePlayer(UUID player, String stage) {
        Set<String> set = players.get(player);
        if (set != null && set.remove(stage)) {
            // Removing the emptied set keeps knownPlayers and the saved file free of players
            // without stages.
            if (set.isEmpty()) {
                players.remove(player);
            }
            return mark(true);
        }
        return false;
    }

    boolean addTeam(String team, String stage) {
        return mark(teams.computeIfAbsent(team, k -> new LinkedHashSet<>()).add(stage));
    }

    boolean removeTeam(String team, String stage) {
        Set<String> set = teams.get(team);
        if (set != null && set.remove(stage)) {
            if (set.isEmpty()) {
                teams.remove(team);
            }
            return mark(true);
        }
        return false;
    }

    boolean addGlobal(String stage) {
        return mark(global.add(stage));
    }

    boolean removeGlobal(String stage) {
        return mark(global.remove(stage));
    }

    /**
     * setDirty is reached only on a real change, so unchanged data is not flagged for writing.
     */
    private boolean mark(boolean changed) {
        if (changed) {
            setDirty();
        }
        return changed;
    }

    // ------------------------------------------------------------------
    //  NBT
    // ------------------------------------------------------------------

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag playerTag = new CompoundTag();
        // UUIDs are written as their string form so load can parse them back with UUID.fromString.
        players.forEach((uuid, stages) -> playerTag.put(uuid.toString(), writeSet(stages)));

        CompoundTag teamTag = new CompoundTag();
        teams.forEach((team, stages) -> teamTag.put(team, writeSet(stages)));

        tag.put("players", playerTag);
        tag.put("teams", teamTag);
        tag.put("global", writeSet(global));
        return tag;
    }

    private static StageStore load(CompoundTag tag, HolderLookup.Provider registries) {
        StageStore store = new StageStore();

        CompoundTag playerTag = tag.getCompound("players");
        for (String key : playerTag.getAllKeys()) {
            try {
                // A key that is not a valid UUID makes fromString throw; that entry is skipped,
                // and because save writes only the loaded map, it is gone after the next save.
                store.players.put(UUID.fromString(key), readSet(playerTag.getList(key, Tag.TAG_STRING)));
            } catch (IllegalArgumentException ignored) {
                // skip unparsable keys rather than discard the whole store
            }
        }

        CompoundTag teamTag = tag.getCompound("teams");
        for (String key : teamTag.getAllKeys()) {
            // Team keys are taken as they are, with no check.
            store.teams.put(key, readSet(teamTag.getList(key, Tag.TAG_STRING)));
        }

        store.global.addAll(readSet(tag.getList("global", Tag.TAG_STRING)));
        return store;
    }

    private static ListTag writeSet(Set<String> stages) {
        ListTag list = new ListTag();
        stages.forEach(s -> list.add(StringTag.valueOf(s)));
        return list;
    }

    private static Set<String> readSet(ListTag list) {
        Set<String> set = new LinkedHashSet<>();
        for (int i = 0; i < list.size(); i++) {
            set.add(list.getString(i));
        }
        return set;
    }
}
