package dev.quaridex.compat.kubejs;

import dev.latvian.mods.kubejs.stages.Stages;
import dev.quaridex.api.QuariDexAPI;
import dev.quaridex.core.stage.StageManager;

import java.util.Collection;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** Per-player KubeJS stage view backed by QuariDex; changes only apply server-side with a loaded manager. */
final class QuariDexKubeStages implements Stages {
    private final Player player;

    QuariDexKubeStages(Player player) {
        this.player = player;
    }

    @Override
    public Player getPlayer() {
        return player;
    }

    @Override
    public boolean addNoUpdate(String stage) {
        // A client-side player or a missing manager gives false without calling QuariDex.
        return player instanceof ServerPlayer server
                && StageManager.getOrNull() != null
                && !QuariDexAPI.grant(server, stage).isEmpty();
    }

    @Override
    public boolean removeNoUpdate(String stage) {
        return player instanceof ServerPlayer server
                && StageManager.getOrNull() != null
                && !QuariDexAPI.revoke(server, stage).isEmpty();
    }

    @Override
    public Collection<String> getAll() {
        // Reads go straight to QuariDexAPI, without the server-side or manager checks that writes
        // make.
        return QuariDexAPI.getStages(player).asSet();
    }

    @Override
    public boolean has(String stage) {
        return QuariDexAPI.has(player, stage);
    }

    @Override
    public boolean add(String stage) {
        // Same as addNoUpdate; nothing separate is sent from here.
        return addNoUpdate(stage);
    }

    @Override
    public boolean remove(String stage) {
        return removeNoUpdate(stage);
    }

    @Override
    public boolean clear() {
        // true only when the clear returned a non-empty result.
        return player instanceof ServerPlayer
                && StageManager.getOrNull() != null
                && !QuariDexAPI.clear(player.getUUID()).isEmpty();
    }

    @Override
    public void sync() {
        if (player instanceof ServerPlayer && StageManager.getOrNull() != null) {
            // Syncing only marks the player as changed in the manager; this class sends nothing
            // itself.
            StageManager.get().markChanged(List.of(player.getUUID()));
        }
    }
}
