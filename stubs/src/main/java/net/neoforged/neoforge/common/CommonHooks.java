// Stand-in for NeoForge's CommonHooks: the player whose crafting is being worked out on this thread.
package net.neoforged.neoforge.common;

import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public final class CommonHooks {
    private static final ThreadLocal<Player> CRAFTING_PLAYER = new ThreadLocal<>();

    private CommonHooks() {}

    public static void setCraftingPlayer(@Nullable Player player) {
        CRAFTING_PLAYER.set(player);
    }

    @Nullable
    public static Player getCraftingPlayer() {
        return CRAFTING_PLAYER.get();
    }
}
