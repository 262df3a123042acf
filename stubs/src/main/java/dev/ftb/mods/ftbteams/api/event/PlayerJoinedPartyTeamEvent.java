// Stand-in for FTB Teams' PlayerJoinedPartyTeamEvent: a player joined a party team.
package dev.ftb.mods.ftbteams.api.event;

import dev.ftb.mods.ftbteams.api.Team;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerJoinedPartyTeamEvent extends TeamEvent {
    private final ServerPlayer player;

    public PlayerJoinedPartyTeamEvent(Team team, ServerPlayer player) {
        super(team);
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
