/*
 * Adapts FTB Teams to the team provider interface, counting only party teams and naming each one
 * "ftbteams:" followed by the team UUID. init registers the provider and hooks the party join and
 * leave events, so the stage manager is told to re-evaluate that player. Lookups return empty
 * results while the FTB Teams manager is not loaded. Key parsing goes through byKey, which rejects
 * keys that lack the prefix or carry a malformed UUID.
 */
package dev.quaridex.compat.ftbteams;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.event.TeamEvent;
import dev.quaridex.api.provider.TeamProvider;
import dev.quaridex.core.stage.StageManager;
import dev.quaridex.core.team.TeamProviders;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * Team provider backed by FTB Teams. Only party teams count; keys are the prefix followed by the team UUID.
 */
public final class FtbTeamsCompat implements TeamProvider {
    public static final String ID = "ftbteams";

    /**
     * For example, a team whose UUID is 123e4567-e89b-12d3-a456-426614174000 gets the key
     * ftbteams:123e4567-e89b-12d3-a456-426614174000.
     */
    private static final String PREFIX = ID + ':';

    private FtbTeamsCompat() {}

    public static void init() {
        TeamProviders.register(ID, new FtbTeamsCompat());

        // Membership changes mark the affected player for a stage refresh.
        TeamEvent.PLAYER_JOINED_PARTY.register(event -> changed(event.getPlayer().getUUID()));
        TeamEvent.PLAYER_LEFT_PARTY.register(event -> changed(event.getPlayerId()));
    }

    private static void changed(UUID player) {
        StageManager manager = StageManager.getOrNull();
        // When no stage manager exists, the change is dropped rather than queued.
        if (manager != null) {
            manager.markChanged(List.of(player));
        }
    }

    @Override
    public Optional<String> teamOf(MinecraftServer server, UUID player) {
        if (!FTBTeamsAPI.api().isManagerLoaded()) {
            return Optional.empty();
        }
        return FTBTeamsAPI.api().getManager().getTeamForPlayerID(player)
                .filter(Team::isPartyTeam)
                .map(team -> PREFIX + team.getId());
    }

    @Override
    public Collection<UUID> members(MinecraftServer server, String teamKey) {
        // Returns an immutable copy of the members, or an empty list when the key does not
        // resolve; unlike teamOf, this does not check whether the team is a party.
        return byKey(teamKey).map(team -> List.copyOf(team.getMembers())).orElse(List.of());
    }

    @Override
    public Optional<String> resolveTeam(MinecraftServer server, String name) {
        if (!FTBTeamsAPI.api().isManagerLoaded()) {
            return Optional.empty();
        }
        // Names starting with the prefix are treated as keys and anything else as a team name.
        // Either way, only party teams resolve and the result is re-keyed, so a prefixed key maps
        // to itself when its UUID belongs to a party team.
        Optional<Team> team = name.startsWith(PREFIX)
                ? byKey(name)
                : FTBTeamsAPI.api().getManager().getTeamByName(name);
        return team.filter(Team::isPartyTeam).map(t -> PREFIX + t.getId());
    }

    private static Optional<Team> byKey(String teamKey) {
        if (!teamKey.startsWith(PREFIX) || !FTBTeamsAPI.api().isManagerLoaded()) {
            return Optional.empty();
        }
        try {
            return FTBTeamsAPI.api().getManager()
                    .getTeamByID(UUID.fromString(teamKey.substring(PREFIX.length())));
        } catch (IllegalArgumentException e) {
            // The part after the prefix is not a valid UUID.
            return Optional.empty();
        }
    }
}
