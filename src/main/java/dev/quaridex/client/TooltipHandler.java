/*
 * Adds a locked notice to tooltips of stacks the local player is barred from. The rule found for
 * the stack decides the outcome: no tooltip change, the notice appended, or every line but the
 * name dropped first. The requirement line depends on the client config, and advanced tooltips
 * also show the rule id.
 */
package dev.quaridex.client;

import dev.quaridex.api.restriction.ItemRestriction;
import dev.quaridex.core.config.ClientConfig;
import dev.quaridex.core.enforce.Messages;
import dev.quaridex.core.enforce.Restrictions;
import dev.quaridex.core.restriction.RestrictionManager;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Adds the locked notice to tooltips of items the local player cannot use.
 */
public final class TooltipHandler {

    private TooltipHandler() {}

    public static void onTooltip(ItemTooltipEvent event) {
        Player player = Minecraft.getInstance().player;
        if (player == null) return;

        RestrictionManager.Entry<ItemRestriction> hit = Restrictions.item(player, event.getItemStack(), null);
        // A null entry means no rule locks this stack, so the tooltip is untouched.
        if (hit == null) return;

        ItemRestriction rule = hit.rule();
        // A locked item whose rule uses NONE keeps its normal tooltip.
        if (rule.tooltip() == ItemRestriction.TooltipMode.NONE) return;

        List<Component> lines = event.getToolTip();

        // `replace` keeps only the item name line.
        if (rule.tooltip() == ItemRestriction.TooltipMode.REPLACE && lines.size() > 1)
            lines.subList(1, lines.size()).clear();

        // In replace mode a three-line tooltip is cut to one line, so this notice becomes line
        // two.
        lines.add(Component.translatable("tooltip.quaridex.locked")
                .withStyle(ChatFormatting.DARK_RED));

        if (ClientConfig.SHOW_REQUIREMENTS.get())
            lines.add(Messages.requirement(rule.requires(), player));

        // Advanced tooltips (F3+H) also name the matching rule, for debugging packs.
        if (event.getFlags().isAdvanced())
            lines.add(Component.literal("Rule: " + hit.id()).withStyle(ChatFormatting.DARK_GRAY));
    }
}
