/*
 * Keeps players from wearing restricted items in Curios slots in two ways. A listener on the curio
 * equip event refuses the equip when the restriction check blocks EQUIP for a player. A scanner
 * registered with the inventory scanner sweeps curios that are already equipped. The scanner
 * strips each stack matched by an EQUIP or HOLD rule, returns it to the main inventory or drops
 * it, then sends the blocked-item message. init must run once to install both hooks.
 */
package dev.quaridex.compat.curios;

import dev.quaridex.api.restriction.ItemAction;
import dev.quaridex.api.restriction.ItemRestriction;
import dev.quaridex.core.enforce.InventoryScanner;
import dev.quaridex.core.enforce.Messages;
import dev.quaridex.core.enforce.Restrictions;
import dev.quaridex.core.restriction.RestrictionManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.event.CurioCanEquipEvent;

/** Curios integration: gates equipping and evicts restricted items from equipped curio slots. */
public final class CuriosCompat {
    private CuriosCompat() {}

    public static void init() {
        // Stop the equip outright.
        NeoForge.EVENT_BUS.addListener(CurioCanEquipEvent.class, event -> {
            // Only players are checked; an equip by any other entity leaves the event unchanged.
            if (event.getEntity() instanceof Player player
                    && Restrictions.isBlocked(player, event.getStack(), ItemAction.EQUIP)) {
                event.setEquipResult(TriState.FALSE);
            }
        });
        // And evict anything that is already equipped.
        InventoryScanner.addExtraScanner(CuriosCompat::scan);
    }

    private static void scan(ServerPlayer player) {
        CuriosApi.getCuriosInventory(player).ifPresent(curios -> {
            IItemHandlerModifiable slots = curios.getEquippedCurios();
            for (int i = 0; i < slots.getSlots(); i++) {
                ItemStack stack = slots.getStackInSlot(i);
                if (stack.isEmpty()) {
                    continue;
                }
                // EQUIP rules are tried first and HOLD only when no EQUIP rule matches, so the
                // message carries the EQUIP entry when both apply.
                RestrictionManager.Entry<ItemRestriction> hit = Restrictions.item(player, stack, ItemAction.EQUIP);
                if (hit == null) {
                    hit = Restrictions.item(player, stack, ItemAction.HOLD);
                }
                if (hit == null) {
                    continue;
                }
                // Inventory.add empties the stack it stores, so keep a copy for the message.
                ItemStack blocked = stack.copy();
                // The slot is cleared before the stack is handed to the inventory, so the item is
                // never in both places; whatever add could not place is dropped at the player.
                slots.setStackInSlot(i, ItemStack.EMPTY);
                if (!player.getInventory().add(stack)) {
                    player.drop(stack, false, true);
                }
                Messages.itemBlocked(player, blocked, ItemAction.EQUIP, hit);
            }
        });
    }
}
