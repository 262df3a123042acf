package dev.quaridex.compat.kubejs;

import dev.latvian.mods.kubejs.event.KubeEvent;
import dev.quaridex.api.QuariDexAPI;
import dev.quaridex.api.StageScope;

import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Posted to scripts when a stage is granted or revoked. It is posted once per affected online
 * player, or once with {@code player == null} when no affected player is online.
 * Use {@code getScope()} to discriminate.
 */
public final class StageChangeKubeEvent implements KubeEvent {
    private final MinecraftServer server;
    /**
     * Null for the single post made when no affected player is online.
     */
    @Nullable
    private final ServerPlayer player;
    private final String stage;
    private final StageScope scope;
    private final String target;

    StageChangeKubeEvent(MinecraftServer server, @Nullable ServerPlayer player, String stage,
                         StageScope scope, String target) {
        this.server = server;
        this.player = player;
        this.stage = stage;
        this.scope = scope;
        this.target = target;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Null when no affected player is online. */
    @Nullable
    public ServerPlayer getPlayer() {
        return player;
    }

    public String getStage() {
        return stage;
    }

    /** Scope of this change (see {@link StageScope#getSerializedName()}). */
    public String getScope() {
        // Scripts get the serialized name as a string, not the enum.
        return scope.getSerializedName();
    }

    /** The target of the scope that changed. */
    public String getTarget() {
        return target;
    }

    /** The player's current stages, empty without a player. */
    public Set<String> getPlayerStages() {
        // Read from QuariDex when called, not captured when the event was built.
        return player == null ? Set.of() : QuariDexAPI.getStages(player).asSet();
    }
}
