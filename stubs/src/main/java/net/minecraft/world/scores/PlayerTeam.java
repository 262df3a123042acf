// Stand-in for Minecraft's PlayerTeam: a scoreboard team and its member names.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class PlayerTeam {
    private final String name;
    final Set<String> members = new LinkedHashSet<>();

    PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Collection<String> getPlayers() {
        return Collections.unmodifiableSet(members);
    }
}
