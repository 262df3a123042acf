package dev.quaridex.core.enforce;

import dev.quaridex.api.QuariDexAPI;
import dev.quaridex.api.restriction.ItemAction;
import dev.quaridex.api.restriction.ItemRestriction;
import dev.quaridex.core.config.ServerConfig;
import dev.quaridex.core.restriction.RestrictionManager;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Shared restriction queries used by every enforcement layer (events, scanner,
 * addon integrations).
 */
public final class Restrictions {

    private Restrictions() {}

    /** Whether the player bypasses restrictions per the server config; never before the config is loaded. */
    public static boolean isExempt(Player player) {
        // Config values cannot be read before the spec loads, so nobody is exempt until then.
        if (!ServerConfig.SPEC.isLoaded()) return false;
        if (ServerConfig.CREATIVE_BYPASS.get() && player.isCreative()) return true;
        if (ServerConfig.SPECTATOR_BYPASS.get() && player.isSpectator()) return true;
        int level = ServerConfig.OP_BYPASS_LEVEL.get();
        // An op level of 0 or less turns op bypass off.
        return level > 0 && player.hasPermissions(level);
    }

    /**
     * The most specific matching item rule for this player and action, or
     * {@code null} when nothing applies (including for exempt players). Pass
     * {@code action == null} for "any action".
     */
    @Nullable
    public static RestrictionManager.Entry<ItemRestriction> item(Player player, ItemStack stack, @Nullable ItemAction action) {
        // Empty stacks never match. Exempt players are rejected here, so no layer has to check
        // exemption itself.
        if (stack.isEmpty() || isExempt(player)) return null;
        return RestrictionManager.of(player).items().find(stack, QuariDexAPI.getStages(player), action);
    }

    /** Whether the item is blocked for this player and action. */
    public static boolean isBlocked(Player player, ItemStack stack, ItemAction action) {
        return item(player, stack, action) != null;
    }
}
