package dev.quaridex.api.provider;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * Implement to supply a player's stages from another source.
 */
@FunctionalInterface
public interface StageSource {
    /**
     * Returns the stage names this source supplies for the given player UUID.
     */
    Collection<String> getStages(MinecraftServer server, UUID player);
}
