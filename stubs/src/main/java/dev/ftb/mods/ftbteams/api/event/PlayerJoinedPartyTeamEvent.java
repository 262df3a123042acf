// Stand-in for FTB Teams' PlayerJoinedPartyTeamEvent: a player joined a party team.
package dev.ftb.mods.ftbteams.api.event;

import net.minecraft.server.level.ServerPlayer;

public final class PlayerJoinedPartyTeamEvent extends TeamEvent {
    private final ServerPlayer player;

    public PlayerJoinedPartyTeamEvent(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
