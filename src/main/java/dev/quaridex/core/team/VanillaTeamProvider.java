package dev.quaridex.core.team;

import com.mojang.authlib.GameProfile;

import dev.quaridex.api.provider.TeamProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;

/**
 * Reads vanilla {@link PlayerTeam scoreboard teams}. Vanilla has no stable team ids, so the team
 * name is the id, namespaced with {@code "vanilla:"}.
 * <p>
 * Resolves a player's UUID to a name via the online player list / profile cache, and lists
 * members by walking the team's member names back to UUIDs.
 */
public final class VanillaTeamProvider implements TeamProvider {

    public static final String PREFIX = "vanilla:";

    @Override
    public Optional<String> teamOf(MinecraftServer server, UUID player) {
        // getPlayersTeam gives null for a player without a team, and Optional.map turns that into
        // empty. A player with no known name also yields empty.
        return nameOf(server, player)
                .map(name -> server.getScoreboard().getPlayersTeam(name))
                .map(team -> PREFIX + team.getName());
    }

    @Override
    public Collection<UUID> members(MinecraftServer server, String teamKey) {
        // Keys from other providers never match a scoreboard team here.
        if (!teamKey.startsWith(PREFIX)) return List.of();
        PlayerTeam team = server.getScoreboard().getPlayerTeam(teamKey.substring(PREFIX.length()));
        if (team == null) return List.of();

        List<UUID> members = new ArrayList<>();
        // Members are stored by name. Names that are neither online nor in the profile cache are
        // dropped, so the result can be shorter than the team.
        for (String name : team.getPlayers()) {
            ServerPlayer online = server.getPlayerList().getPlayerByName(name);
            if (online != null) {
                members.add(online.getUUID());
            } else if (server.getProfileCache() != null) {
                server.getProfileCache().get(name).map(GameProfile::getId).ifPresent(members::add);
            }
        }
        return members;
    }

    /** Accepts {@code "vanilla:name"} or a bare team name. */
    @Override
    public Optional<String> resolveTeam(MinecraftServer server, String name) {
        // Only one prefix is stripped, so "vanilla:red" and "red" resolve to the same team.
        String plain = name.startsWith(PREFIX) ? name.substring(PREFIX.length()) : name;
        return Optional.ofNullable(server.getScoreboard().getPlayerTeam(plain))
                .map(t -> PREFIX + t.getName());
    }

    private static Optional<String> nameOf(MinecraftServer server, UUID player) {
        ServerPlayer online = server.getPlayerList().getPlayer(player);
        // The scoreboard name is used so lookups match how vanilla stores team entries.
        if (online != null) return Optional.of(online.getScoreboardName());
        if (server.getProfileCache() == null) return Optional.empty();
        return server.getProfileCache().get(player).map(GameProfile::getName);
    }
}
