// Stand-in for FTB Teams' PlayerLeftPartyTeamEvent: a player left a party team.
package dev.ftb.mods.ftbteams.api.event;

import java.util.UUID;

public final class PlayerLeftPartyTeamEvent extends TeamEvent {
    private final UUID playerId;

    public PlayerLeftPartyTeamEvent(UUID playerId) {
        this.playerId = playerId;
    }

    public UUID getPlayerId() {
        return playerId;
    }
}
