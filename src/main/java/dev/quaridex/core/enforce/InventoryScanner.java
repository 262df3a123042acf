package dev.quaridex.core.enforce;

import dev.quaridex.api.QuariDexAPI;
import dev.quaridex.api.restriction.ItemAction;
import dev.quaridex.api.restriction.ItemRestriction;
import dev.quaridex.core.config.ServerConfig;
import dev.quaridex.core.restriction.RestrictionManager;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Removes items a player may not hold, and takes off armor they may not equip.
 *
 * <p>Runs on a player tick but short-circuits: a player is only scanned when
 * their inventory, held stage set, or the restriction generation changed, or
 * every {@link ServerConfig#INVENTORY_RESCAN_TICKS} ticks as a safety net.
 *
 * <p>Addons may contribute extra scan work through {@link #addExtraScanner};
 * it runs inside the same debounce.
 */
public final class InventoryScanner {

    private InventoryScanner() {}

    /**
     * Only the three counters decide whether anything changed; tick just records when the last
     * scan ran, for the rescan interval.
     */
    private record ScanState(int inventoryChanges, long stagesVersion, int rulesGeneration, int tick) {
        boolean sameAs(ScanState other) {
            return inventoryChanges == other.inventoryChanges
                    && stagesVersion == other.stagesVersion
                    && rulesGeneration == other.rulesGeneration;
        }
    }

    /**
     * A missing entry means the player's next tick scans unconditionally: first tick after login,
     * after markDirty, or after logout clears it.
     */
    private static final Map<UUID, ScanState> STATES = new ConcurrentHashMap<>();
    /**
     * Copy-on-write lets addons register scanners while a scan is iterating the list.
     */
    private static final List<Consumer<ServerPlayer>> EXTRA = new CopyOnWriteArrayList<>();

    public static void register(IEventBus bus) {
        bus.addListener(InventoryScanner::onTick);
        bus.addListener(InventoryScanner::onEquipmentChange);
        bus.addListener(PlayerEvent.PlayerLoggedOutEvent.class, e -> {
            STATES.remove(e.getEntity().getUUID());
            Messages.forget(e.getEntity().getUUID());
        });
    }

    /**
     * Adds an extra scan that runs whenever the main inventory scan does. Like the
     * built-in scan, it is skipped for exempt players.
     */
    public static void addExtraScanner(Consumer<ServerPlayer> scanner) {
        EXTRA.add(scanner);
    }

    /**
     * Forces a player's next scan to run on the next tick instead of waiting for
     * a change or the rescan interval.
     */
    public static void markDirty(UUID player) {
        STATES.remove(player);
    }

    private static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        // Any armor slot change forces a scan on the next tick, whatever the inventory change
        // counter says.
        if (event.getEntity() instanceof ServerPlayer player && event.getSlot().isArmor()) markDirty(player.getUUID());
    }

    private static void onTick(PlayerTickEvent.Post event) {
        // Server side only.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ScanState now = new ScanState(player.getInventory().getTimesChanged(),
                QuariDexAPI.getStages(player).version(),
                RestrictionManager.server().generation(),
                player.tickCount);
        ScanState last = STATES.get(player.getUUID());
        int interval = ServerConfig.INVENTORY_RESCAN_TICKS.get();
        // An interval of 0 or less turns the safety-net rescan off. With interval 200 and the last
        // scan at tick 1000, the rescan is due from tick 1200.
        boolean due = interval > 0 && last != null && player.tickCount - last.tick() >= interval;
        if (last != null && now.sameAs(last) && !due) return;
        scan(player);
        // Store the post-scan inventory change counter so the scan's own mutations
        // do not immediately trigger another scan on the next tick.
        STATES.put(player.getUUID(), new ScanState(player.getInventory().getTimesChanged(),
                now.stagesVersion(), now.rulesGeneration(), player.tickCount));
    }

    /** Runs the full scan for one player, unconditionally. */
    static void scan(ServerPlayer player) {
        // Exempt players are skipped entirely, extra scanners included, yet onTick still records
        // their state, so they are not rescanned every tick.
        if (Restrictions.isExempt(player)) return;
        Inventory inventory = player.getInventory();

        // Extra scanners run before the built-in slot checks.
        EXTRA.forEach(scanner -> scanner.accept(player));

        // Hotbar + main inventory (main hand included): any item not holdable.
        scanList(player, inventory.items);
        // Offhand.
        scanList(player, inventory.offhand);

        // Armor: items not holdable are removed; items not equippable are moved back
        // into the inventory, or dropped when it has no room.
        for (int i = 0; i < inventory.armor.size(); i++) {
            ItemStack stack = inventory.armor.get(i);
            if (stack.isEmpty()) continue;
            // HOLD wins over EQUIP: a stack removed for holding is not checked again, so at most
            // one message per slot.
            if (removeIfHeldIllegally(player, inventory.armor, i)) continue;
            RestrictionManager.Entry<ItemRestriction> hit = Restrictions.item(player, stack, ItemAction.EQUIP);
            if (hit != null) {
                // Inventory.add empties the stack it stores, so keep a copy for the message.
                ItemStack blocked = stack.copy();
                // The slot is cleared before adding, so the item is never in both the armor slot
                // and the inventory.
                inventory.armor.set(i, ItemStack.EMPTY);
                // Whatever add could not store is dropped at the player's feet.
                if (!inventory.add(stack)) player.drop(stack, false, true);
                inventory.setChanged();
                Messages.itemBlocked(player, blocked, ItemAction.EQUIP, hit);
            }
        }
    }

    private static void scanList(ServerPlayer player, NonNullList<ItemStack> slots) {
        for (int i = 0; i < slots.size(); i++) {
            if (!slots.get(i).isEmpty()) removeIfHeldIllegally(player, slots, i);
        }
    }

    private static boolean removeIfHeldIllegally(ServerPlayer player, NonNullList<ItemStack> slots, int slot) {
        ItemStack stack = slots.get(slot);
        RestrictionManager.Entry<ItemRestriction> hit = Restrictions.item(player, stack, ItemAction.HOLD);
        if (hit == null) return false;
        slots.set(slot, ItemStack.EMPTY);
        player.getInventory().setChanged();
        // Other hold modes delete the stack; only DROP puts it back into the world.
        if (hit.rule().actions().hold() == ItemRestriction.HoldMode.DROP) player.drop(stack, false, true);
        Messages.itemBlocked(player, stack, ItemAction.HOLD, hit);
        return true;
    }
}
