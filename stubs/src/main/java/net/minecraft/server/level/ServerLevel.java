// Stand-in for Minecraft's ServerLevel: a server-side level with its server, saved data and spawn point.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private BlockPos spawnPos = BlockPos.ZERO;
    private float spawnAngle;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionDataStorage dataStorage) {
        super(dimension, server.registryAccess(), server.getRecipeManager(), false);
        this.server = server;
        this.dataStorage = dataStorage;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public BlockPos getSharedSpawnPos() {
        return spawnPos;
    }

    public void setDefaultSpawnPos(BlockPos pos, float angle) {
        spawnPos = pos;
        spawnAngle = angle;
    }

    @Override
    public List<ServerPlayer> players() {
        // A new unmodifiable snapshot is built on each call, where Minecraft's ServerLevel hands
        // back its own list of players.
        return getEntities().stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList();
    }
}
