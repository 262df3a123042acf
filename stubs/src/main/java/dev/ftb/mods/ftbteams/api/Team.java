// Stand-in for FTB Teams' Team: a player's own team or a party team, with its members.
package dev.ftb.mods.ftbteams.api;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public final class Team {
    private final UUID id = UUID.randomUUID();
    private final String name;
    private final boolean party;
    final Set<UUID> members = new LinkedHashSet<>();

    Team(String name, boolean party) {
        this.name = name;
        this.party = party;
    }

    public UUID getId() { return id; }

    public String getName() { return name; }

    public boolean isPartyTeam() { return party; }

    public Set<UUID> getMembers() { return Collections.unmodifiableSet(members); }
}
