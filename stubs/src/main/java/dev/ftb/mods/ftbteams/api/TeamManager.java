// Stand-in for FTB Teams' TeamManager: every player's own team, party teams, joining and leaving.
package dev.ftb.mods.ftbteams.api;

import dev.ftb.mods.ftbteams.api.event.PlayerJoinedPartyTeamEvent;
import dev.ftb.mods.ftbteams.api.event.PlayerLeftPartyTeamEvent;
import dev.ftb.mods.ftbteams.api.event.TeamEvent;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.server.level.ServerPlayer;

/**
 * A final class here; FTB Teams' TeamManager is an interface.
 */
public final class TeamManager {
    private final Map<UUID, Team> teams = new LinkedHashMap<>();
    private final Map<UUID, Team> own = new HashMap<>();
    private final Map<UUID, Team> parties = new HashMap<>();

    /** Gives a player the own team every player has, as logging in does. */
    public Team playerLoggedIn(ServerPlayer player) {
        return own.computeIfAbsent(player.getUUID(), id -> {
            Team team = add(new Team(player.getScoreboardName(), false));
            team.members.add(id);
            return team;
        });
    }

    public Team createParty(String name) {
        if (getTeamByName(name).isPresent()) throw new IllegalArgumentException("Team name taken: " + name);
        return add(new Team(name, true));
    }

    public void joinParty(ServerPlayer player, Team party) {
        if (!party.isPartyTeam()) throw new IllegalArgumentException(party.getName() + " is not a party");
        if (parties.containsKey(player.getUUID())) leaveParty(player.getUUID());
        party.members.add(player.getUUID());
        parties.put(player.getUUID(), party);
        // The joined event here carries only the player; in FTB Teams it also gives the team
        // joined.
        for (Consumer<PlayerJoinedPartyTeamEvent> l : TeamEvent.PLAYER_JOINED_PARTY.listeners())
            l.accept(new PlayerJoinedPartyTeamEvent(player));
    }

    public void leaveParty(UUID player) {
        Team party = parties.remove(player);
        if (party == null) return;
        party.members.remove(player);
        // The left event here carries only the player's id; in FTB Teams it also gives the team
        // left.
        for (Consumer<PlayerLeftPartyTeamEvent> l : TeamEvent.PLAYER_LEFT_PARTY.listeners())
            l.accept(new PlayerLeftPartyTeamEvent(player));
    }

    public Optional<Team> getTeamForPlayerID(UUID player) {
        Team party = parties.get(player);
        return Optional.ofNullable(party != null ? party : own.get(player));
    }

    public Optional<Team> getTeamByName(String name) {
        return teams.values().stream().filter(t -> t.getName().equals(name)).findFirst();
    }

    public Optional<Team> getTeamByID(UUID id) {
        return Optional.ofNullable(teams.get(id));
    }

    private Team add(Team team) {
        teams.put(team.getId(), team);
        return team;
    }
}
