package dev.quaridex.client;

import dev.quaridex.api.restriction.ItemRestriction;
import dev.quaridex.core.config.ClientConfig;
import dev.quaridex.core.enforce.Restrictions;
import dev.quaridex.core.restriction.RestrictionManager;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Substitutes the display name of items whose rule hides the name from the local player.
 */
public final class HiddenNames {

    private HiddenNames() {}

    /**
     * Re-entry guard: the rule lookup may itself ask for item names. Only touched on the client
     * thread.
     */
    private static boolean resolving;

    /**
     * Returns the name to substitute, or null for "leave it alone".
     */
    @Nullable
    public static Component get(ItemStack stack) {
        // The config is only read once its spec is loaded. The guard stops the rule lookup from
        // recursing back into this method.
        if (resolving || stack.isEmpty() || !ClientConfig.SPEC.isLoaded()
                || !ClientConfig.HIDE_NAMES.get()) return null;

        Minecraft minecraft = Minecraft.getInstance();
        // Off-thread calls get no substitution, which keeps the resolving flag confined to the
        // client thread.
        if (!minecraft.isSameThread()) return null;
        Player player = minecraft.player;
        if (player == null) return null;

        resolving = true;
        try {
            // Any rule hit counts here, whatever action it restricts.
            RestrictionManager.Entry<ItemRestriction> hit = Restrictions.item(player, stack, null);

            // Only rules that ask for it replace the name.
            return hit != null && hit.rule().hideName() ? hit.rule().displayName() : null;
        } finally {
            // Cleared in finally so a failing lookup does not leave names unsubstituted from then
            // on.
            resolving = false;
        }
    }
}
