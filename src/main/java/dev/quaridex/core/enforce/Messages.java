package dev.quaridex.core.enforce;

import dev.quaridex.api.QuariDexAPI;
import dev.quaridex.api.StageRequirement;
import dev.quaridex.api.restriction.ItemAction;
import dev.quaridex.api.restriction.ItemRestriction;
import dev.quaridex.core.config.ServerConfig;
import dev.quaridex.core.definition.StageDefinitions;
import dev.quaridex.core.restriction.RestrictionManager;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Action-bar feedback for blocked interactions, with a per-player cooldown.
 * Entirely server-side; the texts are translation keys and resolve in whatever
 * language the client uses.
 */
public final class Messages {

    /**
     * Game time of the last message sent to each player. forget removes it on logout.
     */
    private static final Map<UUID, Long> LAST_SENT = new ConcurrentHashMap<>();

    private Messages() {}

    public static void blocked(Player player, Optional<Component> custom, String key, Object... args) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        // blocked and itemBlocked share this one timer per player.
        if (onCooldown(serverPlayer)) return;
        Component message = custom.orElseGet(() -> Component.translatable(key, args));
        // Styling a copy leaves a shared custom component unstyled. The true flag shows the text
        // on the action bar.
        serverPlayer.displayClientMessage(message.copy().withStyle(ChatFormatting.RED), true);
    }

    private static boolean onCooldown(ServerPlayer player) {
        long now = player.serverLevel().getGameTime();
        Long last = LAST_SENT.get(player.getUUID());
        // With a cooldown of 40 and the last message at time 100, messages are dropped until 140.
        // Dropped messages do not restart the cooldown. A cooldown of 0 never suppresses anything.
        if (last != null && now - last < ServerConfig.MESSAGE_COOLDOWN_TICKS.get()) return true;
        LAST_SENT.put(player.getUUID(), now);
        return false;
    }

    /**
     * Item-action feedback: the restriction's custom message verbatim when
     * configured, otherwise the per-action translation. Rules that hide the
     * item name show their display name instead.
     */
    public static void itemBlocked(Player player, ItemStack stack, ItemAction action, RestrictionManager.Entry<ItemRestriction> hit) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        if (onCooldown(serverPlayer)) return;
        ItemRestriction rule = hit.rule();
        Component name = rule.hideName() ? rule.displayName() : stack.getHoverName();
        Component message = rule.message().orElseGet(() -> Component.translatable(
                "message.quaridex.item." + action.name().toLowerCase(Locale.ROOT), name));
        serverPlayer.displayClientMessage(message.copy().withStyle(ChatFormatting.RED), true);
    }

    public static void forget(UUID player) {
        LAST_SENT.remove(player);
    }

    /**
     * Builds the "Requires:" line for a lock tooltip, listing the stages the
     * player is missing in red with gray separators. Returns a gray component.
     */
    public static MutableComponent requirement(
            StageRequirement requirement, Player player) {
        Set<String> missing = requirement.missing(QuariDexAPI.getStages(player));
        MutableComponent stages = Component.empty();
        boolean first = true;
        for (String stage : missing) {
            // Separators go before every stage but the first. An empty missing set leaves the list
            // empty.
            if (!first) stages.append(Component.literal(", ").withStyle(ChatFormatting.GRAY));
            stages.append(StageDefinitions.of(player).displayName(stage).copy().withStyle(ChatFormatting.RED));
            first = false;
        }
        return Component.translatable("tooltip.quaridex.requires", stages).withStyle(ChatFormatting.GRAY);
    }
}
