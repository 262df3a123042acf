package dev.quaridex.core.stage;

import dev.quaridex.QuariDex;
import dev.quaridex.api.StageIds;
import dev.quaridex.api.StageScope;
import dev.quaridex.api.StageSet;
import dev.quaridex.api.event.StageEvent;
import dev.quaridex.api.event.StagesChangedEvent;
import dev.quaridex.api.provider.StageSource;
import dev.quaridex.core.config.ServerConfig;
import dev.quaridex.core.definition.StageDefinitions;
import dev.quaridex.core.team.TeamProviders;
import dev.quaridex.network.SyncStagesPayload;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiPredicate;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Server-scoped coordinator for everything stage related: persistent storage,
 * per-player caches, providers and network synchronisation. One instance per
 * running server life cycle.
 */
public final class StageManager {

    /** Ticks between team re-checks (team membership has no change callback). */
    private static final int TEAM_RECHECK_INTERVAL = 100;

    //#region Static registry
    private static final List<StageSource> SOURCES = new CopyOnWriteArrayList<>();
    @Nullable private static StageManager instance;

    /** Creates the coordinator for a starting server. */
    public static void start(MinecraftServer server) {
        // Replaces any previous coordinator, dropping its caches; everything is recomputed lazily.
        instance = new StageManager(server);
    }

    /** Discards the coordinator of a stopping server. */
    public static void stop() {
        instance = null;
    }

    /** @return the running coordinator, or {@code null} if no server is running. */
    @Nullable
    public static StageManager getOrNull() {
        return instance;
    }

    /** @return the running coordinator, or throws if the server is not running. */
    public static StageManager get() {
        if (instance == null) {
            throw new IllegalStateException("QuariDex stages are only available while a server is running");
        }
        return instance;
    }
    //#endregion

    //#region State
    private final MinecraftServer server;

    /** Computed stage sets per player. */
    private final Map<UUID, StageSet> cache = new HashMap<>();

    /** Last seen team key per player, for change detection in {@link #recheckTeams}. An {@link Optional} value distinguishes "no team" from "never seen". */
    private final Map<UUID, Optional<String>> teams = new HashMap<>();

    /** Last synchronised set, used to compute {@link StagesChangedEvent} deltas. */
    private final Map<UUID, StageSet> lastSynced = new HashMap<>();

    /** Players whose caches have changed since they were last synced to client. */
    private final Set<UUID> pending = new HashSet<>();

    /** Stages granted to fake players, parsed from the server config. */
    private FakePlayerStages fakePlayers = FakePlayerStages.EMPTY;

    private StageManager(MinecraftServer server) {
        this.server = server;
    }
    //#endregion

    //#region General
    /** Registers a stage source that is consulted for every player's stage computation. */
    public static void registerSource(StageSource source) {
        SOURCES.add(source);
    }
    //#endregion

    //#region Accessors
    /** @return the server this manager belongs to. */
    public MinecraftServer server() {
        return server;
    }

    /** @return the persistent stage storage, loading it on first use in the server's overworld. */
    public StageStore store() {
        return StageStore.get(server);
    }

    /** @return the effective (cached) stages of {@code player}. A {@link FakePlayer} resolves against the fake player config by name or UUID instead. */
    public StageSet stages(Player player) {
        if (player instanceof FakePlayer fake) {
            return fakePlayers().get(fake.getGameProfile().getName(), fake.getUUID());
        }
        return stages(player.getUUID());
    }

    /** @return the effective (cached) stages of {@code player}. */
    public StageSet stages(UUID player) {
        StageSet cached = cache.get(player);
        if (cached != null) {
            return cached;
        }
        // Stale or never-computed sets are rebuilt here, which also refreshes the team recorded
        // for recheckTeams.
        StageSet computed = compute(player);
        cache.put(player, computed);
        return computed;
    }

    private StageSet compute(UUID player) {
        StageStore store = store();
        // Merge order is player, team, global, then sources; LinkedHashSet keeps the first-seen
        // order and collapses duplicates.
        Set<String> all = new LinkedHashSet<>(store.player(player));

        Optional<String> team = TeamProviders.current().teamOf(server, player);
        // Recording the team here is what enables change detection in recheckTeams for this
        // player.
        teams.put(player, team);
        team.ifPresent(key -> all.addAll(store.team(key)));

        all.addAll(store.global());

        // a failing source is logged and skipped instead of breaking the whole computation
        for (StageSource source : SOURCES) {
            try {
                source.getStages(server, player).forEach(s -> all.add(StageIds.normalize(s)));
            } catch (RuntimeException e) {
                QuariDex.LOGGER.error("Stage source {} failed for {}", source, player, e);
            }
        }
        return StageSet.of(all);
    }

    /** @return the current team key of {@code player}, if any. */
    public Optional<String> teamOf(UUID player) {
        return TeamProviders.current().teamOf(server, player);
    }
    //#endregion

    //#region Mutations
    //#region Grant
    /** Grants stages directly to one player. */
    public Set<String> grantPlayer(UUID player, Collection<String> stages) {
        // Only the target player needs a resync. An offline player has nothing pending and
        // recomputes on next access.
        return apply(StageScope.PLAYER, player.toString(), stages, true, (s, stage) -> store().addPlayer(player, stage), List.of(player));
    }

    /** Grants stages that all team members will inherit. */
    public Set<String> grantTeam(String teamKey, Collection<String> stages) {
        // Members are collected once, before the mutation. Offline members get fresh stages on
        // login, because onLogin drops their cache.
        return apply(StageScope.TEAM, teamKey, stages, true, (s, stage) -> store().addTeam(teamKey, stage), teamMembersOnline(teamKey));
    }

    /** Grants stages to every player of the world. */
    public Set<String> grantGlobal(Collection<String> stages) {
        return apply(StageScope.GLOBAL, "global", stages, true, (s, stage) -> store().addGlobal(stage), onlinePlayers());
    }
    //#endregion

    //#region Revoke
    /** Removes directly granted stages from one player. Team and global stages stay untouched. */
    public Set<String> revokePlayer(UUID player, Collection<String> stages) {
        return apply(StageScope.PLAYER, player.toString(), stages, false, (s, stage) -> store().removePlayer(player, stage), List.of(player));
    }

    /** Removes all directly granted stages from one player. */
    public Set<String> clearPlayer(UUID player) {
        // Snapshot first, because store().player returns a live view that the removals shrink.
        return revokePlayer(player, Set.copyOf(store().player(player)));
    }

    /** Removes stages granted to a whole team. */
    public Set<String> revokeTeam(String teamKey, Collection<String> stages) {
        return apply(StageScope.TEAM, teamKey, stages, false, (s, stage) -> store().removeTeam(teamKey, stage), teamMembersOnline(teamKey));
    }

    /** Removes globally granted stages. */
    public Set<String> revokeGlobal(Collection<String> stages) {
        return apply(StageScope.GLOBAL, "global", stages, false, (s, stage) -> store().removeGlobal(stage), onlinePlayers());
    }
    //#endregion

    /**
     * Applies a mutation to the store, firing the matching event first. Only
     * actual changes invalidate caches and resync clients, so repeated calls
     * are cheap and idempotent.
     */
    private Set<String> apply(StageScope scope, String target, Collection<String> stages, boolean grant, BiPredicate<StageScope, String> mutation, Collection<UUID> affected) {
        Set<String> changed = new LinkedHashSet<>();
        // Only grants expand prerequisites; revoking a parent never revokes stages that depend on
        // it.
        for (String stage : grant ? withPrerequisites(scope, target, stages) : normalize(stages)) {
            // idempotent: only real changes cancel-check, invalidate and resync
            if (grant ? alreadyHas(scope, target, stage) : !alreadyHas(scope, target, stage)) {
                continue;
            }
            // fire the cancellable request first; only on success, fire the informational sibling
            ICancellableEvent pre = grant
                    ? NeoForge.EVENT_BUS.post(new StageEvent.Grant(server, scope, target, stage))
                    : NeoForge.EVENT_BUS.post(new StageEvent.Revoke(server, scope, target, stage));
            // A cancelled request, or a store call reporting no change, is left out of the result
            // and gets no Granted/Revoked event.
            if (pre.isCanceled() || !mutation.test(scope, stage)) {
                continue;
            }
            changed.add(stage);
            // Invalidated before Granted/Revoked, so their listeners read the changed stages.
            markChanged(affected);
            NeoForge.EVENT_BUS.post(grant
                    ? new StageEvent.Granted(server, scope, target, stage)
                    : new StageEvent.Revoked(server, scope, target, stage));
        }
        if (!changed.isEmpty()) {
            markChanged(affected);
        }
        return changed;
    }

    private static Set<String> normalize(Collection<String> stages) {
        Set<String> out = new LinkedHashSet<>();
        for (String raw : stages) {
            // One invalid id throws before the loop in apply starts, so the whole call aborts with
            // nothing applied.
            out.add(StageIds.validate(raw).getOrThrow(IllegalArgumentException::new));
        }
        return out;
    }

    /** Expands the request per {@link ServerConfig#DEPENDENCY_MODE}. */
    private Set<String> withPrerequisites(StageScope scope, String target, Collection<String> stages) {
        Set<String> requested = normalize(stages);
        ServerConfig.DependencyMode mode = ServerConfig.DEPENDENCY_MODE.get();
        if (mode == ServerConfig.DependencyMode.IGNORE) {
            return requested;
        }
        StageDefinitions definitions = StageDefinitions.server();
        Set<String> out = new LinkedHashSet<>();
        for (String stage : requested) {
            Set<String> parents = definitions.ancestors(stage);
            if (mode == ServerConfig.DependencyMode.GRANT_PARENTS) {
                // Parents go in before the stage, so apply grants them first and the prerequisite
                // order holds in the store.
                out.addAll(parents);
                out.add(stage);
                continue;
            }
            // otherwise every parent must already be held or be granted earlier in this call
            Set<String> present = scopeView(scope, target);
            if (parents.stream().allMatch(parent -> present.contains(parent) || out.contains(parent))) {
                out.add(stage);
            } else {
                QuariDex.LOGGER.info("Not granting {} to {} {}: missing prerequisites {}", stage, scope, target, parents);
            }
        }
        return out;
    }

    /** @return the stages already held at {@code scope}/{@code target}, as seen by the prerequisite check. */
    private Set<String> scopeView(StageScope scope, String target) {
        return switch (scope) {
            // PLAYER checks the effective set (team, global and sources included), which may
            // compute and cache it. TEAM checks only team plus global stages.
            case PLAYER -> stages(UUID.fromString(target)).asSet();
            case TEAM -> {
                Set<String> s = new LinkedHashSet<>(store().team(target));
                s.addAll(store().global());
                yield s;
            }
            case GLOBAL -> store().global();
        };
    }

    /** @return the online players whose stage set changes when {@code scope}/{@code target} is mutated. */
    public List<ServerPlayer> affectedPlayers(StageScope scope, String target) {
        return switch (scope) {
            case PLAYER -> {
                ServerPlayer player = server.getPlayerList().getPlayer(UUID.fromString(target));
                yield player == null ? List.of() : List.of(player);
            }
            case TEAM -> server.getPlayerList().getPlayers().stream()
                    .filter(p -> teamOf(p.getUUID()).filter(target::equals).isPresent())
                    .toList();
            // Copied so callers get a snapshot independent of the live player list.
            case GLOBAL -> List.copyOf(server.getPlayerList().getPlayers());
        };
    }

    private boolean alreadyHas(StageScope scope, String target, String stage) {
        StageStore store = store();
        return switch (scope) {
            case PLAYER -> store.player(UUID.fromString(target)).contains(stage);
            case TEAM -> store.team(target).contains(stage);
            case GLOBAL -> store.global().contains(stage);
        };
    }

    /** Marks the stage set of {@code players} as stale; updates are synced on the next tick. */
    public void markChanged(Collection<UUID> players) {
        for (UUID player : players) {
            cache.remove(player);
            pending.add(player);
        }
    }

    /** Marks every online player's stage set as stale. */
    public void invalidateAll() {
        cache.clear();
        // Only online players are queued. Offline players recompute on their next access since the
        // cache is cleared.
        pending.addAll(onlinePlayers());
    }

    private Collection<UUID> teamMembersOnline(String teamKey) {
        Set<UUID> members = new HashSet<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (TeamProviders.current().teamOf(server, player.getUUID()).filter(teamKey::equals).isPresent()) {
                members.add(player.getUUID());
            }
        }
        return members;
    }

    private Collection<UUID> onlinePlayers() {
        return server.getPlayerList().getPlayers().stream().map(Entity::getUUID).toList();
    }
    //#endregion

    //#region Events
    public void onLogin(ServerPlayer player) {
        // force a fresh computation
        cache.remove(player.getUUID());
        // Without lastSynced the first flush fires no StagesChangedEvent, so stages present at
        // login are not reported as gains.
        lastSynced.remove(player.getUUID());
        pending.add(player.getUUID());
        // Synced immediately rather than on the next tick, so the client has its stages right
        // after joining.
        flush(player);
    }

    public void onLogout(ServerPlayer player) {
        cache.remove(player.getUUID());
        teams.remove(player.getUUID());
        lastSynced.remove(player.getUUID());
        pending.remove(player.getUUID());
    }

    /** Re-parses the fake player config and marks online players for a resync. */
    public void onConfigReload() {
        fakePlayers = FakePlayerStages.parse(ServerConfig.FAKE_PLAYERS.get());
        invalidateAll();
    }

    /** Parses the fake player config lazily if it has not been parsed yet. */
    private FakePlayerStages fakePlayers() {
        // parse always returns a new instance, so this parses at most once until a reload. An
        // empty config list keeps EMPTY and is checked on every call.
        if (fakePlayers == FakePlayerStages.EMPTY && !ServerConfig.FAKE_PLAYERS.get().isEmpty()) {
            fakePlayers = FakePlayerStages.parse(ServerConfig.FAKE_PLAYERS.get());
        }
        return fakePlayers;
    }
    //#endregion

    //#region Ticking
    public void tick() {
        // Every 100 ticks, about five seconds at the normal 20 ticks per second.
        if (server.getTickCount() % TEAM_RECHECK_INTERVAL == 0) {
            recheckTeams();
        }
        if (pending.isEmpty()) {
            return;
        }
        // Iterates a copy because flush removes entries from pending.
        for (UUID id : Set.copyOf(pending)) {
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (player != null) {
                flush(player);
            }
        }
        // Players who went offline are dropped here without a sync; one queued during the flush
        // stays for the next tick.
        pending.removeIf(id -> server.getPlayerList().getPlayer(id) == null);
    }

    private void recheckTeams() {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Optional<String> known = teams.get(player.getUUID());
            // null means never computed; Optional.empty() means computed with no team.
            if (known == null) {
                continue; // not computed yet; the team is recorded on first access
            }
            Optional<String> now = TeamProviders.current().teamOf(server, player.getUUID());
            if (!now.equals(known)) {
                // Dropping the cache lets the next compute pick up the new team's stages and
                // record the new team.
                markChanged(List.of(player.getUUID()));
            }
        }
    }

    private void flush(ServerPlayer player) {
        pending.remove(player.getUUID());
        StageSet now = stages(player.getUUID());
        // put returns the previous set; null only on the first sync since login.
        StageSet before = lastSynced.put(player.getUUID(), now);

        // Clients without the channel get no payload, but the change event below still fires
        // server-side.
        if (player.connection.hasChannel(SyncStagesPayload.TYPE)) {
            PacketDistributor.sendToPlayer(player, new SyncStagesPayload(now.asSet()));
        }
        // the first sync after join is not reported as a change
        if (before == null) {
            return;
        }
        // added = now minus before, removed = before minus now. For example, before {a,b} and now
        // {b,c} give added {c} and removed {a}.
        Set<String> added = new LinkedHashSet<>(now.asSet());
        added.removeAll(before.asSet());
        Set<String> removed = new LinkedHashSet<>(before.asSet());
        removed.removeAll(now.asSet());
        if (!added.isEmpty() || !removed.isEmpty()) {
            NeoForge.EVENT_BUS.post(new StagesChangedEvent(player, now, added, removed));
        }
    }
    //#endregion
}
