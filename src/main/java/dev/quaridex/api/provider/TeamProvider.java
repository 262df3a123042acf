package dev.quaridex.api.provider;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * Supplies team membership for the {@code TEAM} stage scope.
 */
public interface TeamProvider {
    /**
     * Empty when the provider places the player in no team.
     */
    Optional<String> teamOf(MinecraftServer server, UUID player);

    /**
     * Takes the team name in this provider's own form; resolveTeam maps raw names to that form.
     */
    Collection<UUID> members(MinecraftServer server, String teamName);

    /**
     * Maps a raw team name to the canonical name this provider uses, or empty if it does not
     * recognize the team. The default resolves nothing.
     */
    default Optional<String> resolveTeam(MinecraftServer server, String name) {
        return Optional.empty();
    }
}
