/*
 * Enforces item restrictions by listening to NeoForge interaction events and vetoing those that a
 * matching rule forbids. Each handler picks an ItemAction for its event and asks for a rule
 * through check, which also sends the cooldown-limited action-bar message. When a rule is found,
 * the handler cancels or downgrades the event. The two mining handlers call Restrictions.item
 * directly, so blocked mining never produces a message. register must be called on the game event
 * bus for any of this to take effect.
 */
package dev.quaridex.core.enforce;

import dev.quaridex.api.restriction.ItemAction;
import dev.quaridex.api.restriction.ItemRestriction;
import dev.quaridex.core.config.ServerConfig;
import dev.quaridex.core.restriction.RestrictionManager;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Cancels interactions with locked items at the event layer, looking rules up
 * through {@link Restrictions#item}.
 *
 * <p>Handled actions: {@link ItemAction#USE} (right-click use, block use, entity
 * interaction, use-start cancellation), {@link ItemAction#ATTACK}, {@link ItemAction#MINE},
 * {@link ItemAction#PICKUP}, and {@link ItemAction#PLACE} (block placement by
 * {@link BlockItem}). {@link ItemAction#HOLD} and {@link ItemAction#EQUIP} are
 * enforced by the {@link InventoryScanner}.
 */
public final class ItemEnforcer {

    private ItemEnforcer() {}

    /**
     * HIGH priority lets these vetoes run before listeners at normal priority see the event.
     */
    public static void register(IEventBus bus) {
        bus.addListener(EventPriority.HIGH, ItemEnforcer::onPickup);
        bus.addListener(EventPriority.HIGH, ItemEnforcer::onRightClickItem);
        bus.addListener(EventPriority.HIGH, ItemEnforcer::onRightClickBlock);
        bus.addListener(EventPriority.HIGH, ItemEnforcer::onEntityInteract);
        bus.addListener(EventPriority.HIGH, ItemEnforcer::onEntityInteractSpecific);
        bus.addListener(EventPriority.HIGH, ItemEnforcer::onUseStart);
        bus.addListener(EventPriority.HIGH, ItemEnforcer::onAttack);
        bus.addListener(EventPriority.HIGH, ItemEnforcer::onBreakSpeed);
        bus.addListener(EventPriority.HIGH, ItemEnforcer::onHarvestCheck);
        bus.addListener(EventPriority.HIGH, ItemEnforcer::onPlace);
    }

    /**
     * Returns the matching rule or null. Empty stacks and exempt players always yield null, so
     * they never trigger a message. Messaging happens here so every caller that cancels also tells
     * the player, subject to the per-player cooldown kept in Messages.
     */
    @Nullable
    private static RestrictionManager.Entry<ItemRestriction> check(Player player, ItemStack stack, ItemAction action) {
        RestrictionManager.Entry<ItemRestriction> hit = Restrictions.item(player, stack, action);
        if (hit != null) Messages.itemBlocked(player, stack, action, hit);
        return hit;
    }

    private static void onPickup(ItemEntityPickupEvent.Pre event) {
        if (check(event.getPlayer(), event.getItemEntity().getItem(), ItemAction.PICKUP) != null) {
            // FALSE forbids the pickup outright, so the item entity stays on the ground.
            event.setCanPickup(TriState.FALSE);
        }
    }

    private static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (check(event.getEntity(), event.getItemStack(), ItemAction.USE) != null) {
            event.setCanceled(true);
            // FAIL is the result the interaction reports once the event is canceled.
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    private static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        ItemStack stack = event.getItemStack();
        // A held BlockItem is checked for PLACE first and then for USE. Because of the
        // short-circuit, only one message is sent when PLACE already matches. setUseItem(FALSE)
        // denies only the item's part of the click; the event itself is not canceled.
        ItemAction action = stack.getItem() instanceof BlockItem ? ItemAction.PLACE : ItemAction.USE;
        if (check(event.getEntity(), stack, action) != null || (action == ItemAction.PLACE && check(event.getEntity(), stack, ItemAction.USE) != null)) {
            event.setUseItem(TriState.FALSE);
        }
    }

    private static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (check(event.getEntity(), event.getItemStack(), ItemAction.USE) != null) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    private static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        if (check(event.getEntity(), event.getItemStack(), ItemAction.USE) != null) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /** Cancels the start of continuous item use (bows, shields, eating). */
    private static void onUseStart(LivingEntityUseItemEvent.Start event) {
        if (event.getEntity() instanceof Player player
                && check(player, event.getItem(), ItemAction.USE) != null) {
            event.setCanceled(true);
        }
    }

    private static void onAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        // Attacks are judged by the main-hand item only; the offhand is never consulted.
        if (check(player, player.getMainHandItem(), ItemAction.ATTACK) != null) {
            event.setCanceled(true);
        }
    }

    private static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        // A null rule means mining proceeds untouched; the cap below only ever lowers the speed,
        // never raises it.
        if (Restrictions.item(player, player.getMainHandItem(), ItemAction.MINE) == null) return;
        // DENY stops mining; otherwise the speed is capped at 1.
        if (ServerConfig.RESTRICTED_TOOL_MINING.get() == ServerConfig.ToolMining.DENY) event.setCanceled(true);
        else event.setNewSpeed(Math.min(event.getNewSpeed(), 1));
    }

    private static void onHarvestCheck(PlayerEvent.HarvestCheck event) {
        Player player = event.getEntity();
        // This only downgrades a harvest that would otherwise succeed, and only on blocks that
        // need the correct tool. Blocks without that requirement still drop when broken with a
        // locked tool.
        if (event.canHarvest() && event.getTargetBlock().requiresCorrectToolForDrops()
                && Restrictions.item(player, player.getMainHandItem(), ItemAction.MINE) != null) {
            event.setCanHarvest(false);
        }
    }

    private static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() instanceof Player player) {
            // The event exposes the placed block, not the stack in hand, so a default one-item
            // stack of the block's item is rebuilt. Rules are matched against that rebuilt stack,
            // without any components the held stack may carry. Placements by entities that are not
            // players pass through.
            ItemStack stack = new ItemStack(event.getPlacedBlock().getBlock().asItem());
            if (check(player, stack, ItemAction.PLACE) != null) event.setCanceled(true);
        }
    }
}
