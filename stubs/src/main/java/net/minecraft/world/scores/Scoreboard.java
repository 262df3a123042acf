// Stand-in for Minecraft's Scoreboard: the teams and which team each member name is in.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team named '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    @Nullable
    public PlayerTeam getPlayerTeam(String name) {
        return teams.get(name);
    }

    @Nullable
    public PlayerTeam getPlayersTeam(String member) {
        return teamsByPlayer.get(member);
    }

    /** Moves the member into the team, leaving any team it was in. */
    public boolean addPlayerToTeam(String member, PlayerTeam team) {
        PlayerTeam old = teamsByPlayer.get(member);
        // Rejoining the same team changes nothing and gives false here; Minecraft removes and
        // re-adds the member, so that call gives true.
        if (old == team) return false;
        if (old != null) removePlayerFromTeam(member, old);
        teamsByPlayer.put(member, team);
        team.members.add(member);
        return true;
    }

    public void removePlayerFromTeam(String member, PlayerTeam team) {
        if (teamsByPlayer.get(member) != team) throw new IllegalStateException(member + " is not in team " + team.getName());
        teamsByPlayer.remove(member);
        team.members.remove(member);
    }

    public Collection<String> getTeamNames() {
        return teams.keySet();
    }
}
