// Stand-in for Minecraft's PlayerList: the online players; logging in (offline-mode ids) and out.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jetbrains.annotations.Nullable;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null);
    }

    /** By name, ignoring case. */
    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getGameProfile().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** Logs a player in by name, at the overworld spawn, with its offline-mode id (the same name gives the same id). */
    public ServerPlayer login(String name, boolean localClient) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(id, name));
        BlockPos spawn = server.overworld().getSharedSpawnPos();
        player.teleportTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        return placeNewPlayer(player, localClient);
    }

    /**
     * Joins the player (in the level it is in): its connection, the profile cache, the local client's world when
     * it is the local client's player, then OnDatapackSyncEvent and PlayerLoggedInEvent.
     */
    public ServerPlayer placeNewPlayer(ServerPlayer player, boolean localClient) {
        if (getPlayer(player.getUUID()) != null) throw new IllegalStateException(player.getGameProfile().getName() + " is already logged in");
        player.connection = new ServerGamePacketListenerImpl(player);
        server.getProfileCache().add(player.getGameProfile());
        player.level().addFreshEntity(player);
        players.add(player);
        player.getAdvancements().startListening();
        if (localClient) Minecraft.getInstance().joinWorld(player.getGameProfile(), server.registryAccess(), server.getRecipeManager());
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(this, player));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** PlayerLoggedOutEvent, then the player leaves its level (and the local client leaves its world). */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.getAdvancements().stopListening();
        player.level().removeEntity(player);
        var local = Minecraft.getInstance().player;
        if (local != null && local.getUUID().equals(player.getUUID())) Minecraft.getInstance().leaveWorld();
    }

    public void removeAll() {
        List.copyOf(players).forEach(this::remove);
    }
}
