package dev.quaridex.api;

import dev.quaridex.client.ClientStageCache;
import dev.quaridex.core.stage.StageManager;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * The static entry point for other mods and scripts. Reads work on both sides; changes go through
 * the running {@link StageManager}, so events fire and clients are synced.
 */
public final class QuariDexAPI {

    private QuariDexAPI() {}

    /**
     * A client-side player reads the synced cache; a server-side player the running manager, or
     * nothing while no server runs.
     */
    public static StageSet getStages(Player player) {
        if (player.level().isClientSide()) return ClientStageCache.get();
        StageManager manager = StageManager.getOrNull();
        return manager == null ? StageSet.EMPTY : manager.stages(player);
    }

    public static boolean has(Player player, String stage) {
        return getStages(player).has(StageIds.normalize(stage));
    }

    public static boolean test(Player player, StageRequirement requirement) {
        return requirement.test(getStages(player));
    }

    /** @return the stages that changed: empty when the player already held them. */
    public static Set<String> grant(ServerPlayer player, String stage) {
        return StageManager.get().grantPlayer(player.getUUID(), List.of(stage));
    }

    public static Set<String> revoke(ServerPlayer player, String stage) {
        return StageManager.get().revokePlayer(player.getUUID(), List.of(stage));
    }

    /** Removes every stage granted directly to the player, online or not. */
    public static Set<String> clear(UUID player) {
        return StageManager.get().clearPlayer(player);
    }

    /** The stages every player holds. */
    public static Scope global() {
        StageManager manager = StageManager.get();
        return new Scope(
                stage -> manager.grantGlobal(List.of(stage)),
                stage -> manager.revokeGlobal(List.of(stage)),
                stage -> manager.store().global().contains(StageIds.normalize(stage)));
    }

    /** The stages of the player's team; empty when the player has no team. */
    public static Optional<Scope> team(ServerPlayer player) {
        StageManager manager = StageManager.get();
        return manager.teamOf(player.getUUID()).map(team -> new Scope(
                stage -> manager.grantTeam(team, List.of(stage)),
                stage -> manager.revokeTeam(team, List.of(stage)),
                stage -> manager.store().team(team).contains(StageIds.normalize(stage))));
    }

    /** A handle on the stages of one shared scope. */
    public static final class Scope {
        private final Function<String, Set<String>> grant;
        private final Function<String, Set<String>> revoke;
        private final Function<String, Boolean> has;

        private Scope(Function<String, Set<String>> grant, Function<String, Set<String>> revoke,
                      Function<String, Boolean> has) {
            this.grant = grant;
            this.revoke = revoke;
            this.has = has;
        }

        /** @return the stages that changed. */
        public Set<String> grant(String stage) {
            return grant.apply(stage);
        }

        public Set<String> revoke(String stage) {
            return revoke.apply(stage);
        }

        public boolean has(String stage) {
            return has.apply(stage);
        }
    }
}
