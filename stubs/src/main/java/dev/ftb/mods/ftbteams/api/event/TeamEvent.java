// Stand-in for FTB Teams' TeamEvent: a team event, and the event hubs listeners register on.
package dev.ftb.mods.ftbteams.api.event;

import dev.architectury.event.Event;
import java.util.function.Consumer;

public abstract class TeamEvent {
    public static final Event<Consumer<PlayerJoinedPartyTeamEvent>> PLAYER_JOINED_PARTY = new Event<>();
    public static final Event<Consumer<PlayerLeftPartyTeamEvent>> PLAYER_LEFT_PARTY = new Event<>();
}
