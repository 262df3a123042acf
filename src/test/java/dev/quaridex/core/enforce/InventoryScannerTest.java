/*
 * Tests the inventory scanner that removes locked items from a player's inventory and armour.
 * RULES lock coal twice (once with hold set to destroy), iron ingots and every pickaxe except the
 * wooden one, and the iron helmet with hold allowed. A scan happens on a server tick, on a stage
 * change and every 20 ticks, and in the first test a command run is enough for it. A locked item
 * is dropped into the world; dropped() finds it again by reading the level's item entities.
 */
package dev.quaridex.core.enforce;

import static dev.quaridex.TestWorld.post;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.quaridex.TestWorld;

import host.Launcher;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InventoryScannerTest {
    private static final String RULES = """
            {"rules":[
            {"type":"quaridex:item","requires":"test:iron","items":"coal"},
            {"type":"quaridex:item","requires":"test:iron","items":"coal","actions":{"hold":"destroy"}},
            {"type":"quaridex:item","requires":"test:iron","items":["iron_ingot","#pickaxes"],"except":"wooden_pickaxe"},
            {"type":"quaridex:item","requires":"test:iron","items":"iron_helmet","actions":{"hold":"allow"}}]}""";
    @TempDir Path dir;

    private TestWorld start() {
        return TestWorld.start(dir, Map.of("test/quaridex/restrictions/items.json", RULES), "Steve");
    }

    /**
     * Lists the stacks of all item entities in the player's level, which is where dropped items
     * end up.
     */
    private static List<ItemStack> dropped(ServerPlayer player) {
        return player.level().getEntities().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem()).toList();
    }

    @Test
    void heldLockedItemIsDropped() {
        try (TestWorld world = start()) {
            var steve = world.player("Steve");
            steve.getInventory().add(new ItemStack(Items.IRON_INGOT, 5));
            // The command run is enough for the scan to happen here: all 5 ingots leave the
            // inventory and land as one stack of 5.
            world.run("/quaridex list Steve");
            assertTrue(steve.getInventory().items.stream().allMatch(ItemStack::isEmpty));
            assertEquals("[5 minecraft:iron_ingot]", dropped(steve).toString());
            // The message hides the item's real name and says "Unfamiliar Item".
            assertEquals("You can't hold Unfamiliar Item yet", TestWorld.text(steve.getActionBarTexts()));
        }
    }

    @Test
    void strictestHoldModeAndExceptDecide() {
        try (TestWorld world = start()) {
            var steve = world.player("Steve");
            Inventory inventory = steve.getInventory();
            List.of(Items.COAL, Items.IRON_HELMET, Items.IRON_PICKAXE, Items.WOODEN_PICKAXE).forEach(i -> inventory.add(new ItemStack(i)));
            Launcher.tick(world.server);
            // Coal matches both coal rules, and the stricter hold mode, destroy, wins: its slot
            // empties and nothing is dropped. The iron pickaxe is dropped. The wooden pickaxe
            // stays because of except, and the helmet stays because its hold is allowed.
            assertEquals("[0 minecraft:air, 1 minecraft:iron_helmet, 0 minecraft:air, 1 minecraft:wooden_pickaxe]", inventory.items.subList(0, 4).toString());
            assertEquals("[1 minecraft:iron_pickaxe]", dropped(steve).toString());
        }
    }

    @Test
    void lockedArmourGoesBackOrDropsWhenFull() {
        try (TestWorld world = start()) {
            var steve = world.player("Steve");
            Inventory inventory = steve.getInventory();
            steve.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
            Launcher.tick(world.server);
            // A locked helmet in the head slot moves to the first free inventory slot (slot 0).
            // Holding it is allowed; equipping it is not.
            assertEquals("1 minecraft:iron_helmet", inventory.items.getFirst().toString());
            assertTrue(inventory.armor.get(3).isEmpty());
            assertEquals("You can't equip Unfamiliar Item yet", TestWorld.text(steve.getActionBarTexts()));
            // Slots 1 to 35 fill with stone, then the helmet goes back on the head while stone
            // takes slot 0, so the inventory has no free slot.
            for (int i = 1; i < 36; i++) inventory.items.set(i, new ItemStack(Items.STONE));
            inventory.armor.set(3, inventory.items.set(0, new ItemStack(Items.STONE)));
            // Changing the armour list directly fires no event, so the equipment change is posted
            // by hand to let the scanner react.
            post(new LivingEquipmentChangeEvent(steve, EquipmentSlot.HEAD, ItemStack.EMPTY, inventory.armor.get(3)));
            Launcher.tick(world.server);
            assertTrue(inventory.armor.get(3).isEmpty());
            // With no free slot the helmet cannot go back into the inventory, so it is dropped.
            assertEquals("[1 minecraft:iron_helmet]", dropped(steve).toString());
        }
    }

    @Test
    void rescansOnStageChangeAndEveryInterval() {
        try (TestWorld world = start()) {
            var steve = world.player("Steve");
            Inventory inventory = steve.getInventory();
            world.run("/quaridex grant Steve test:iron");
            inventory.items.set(0, new ItemStack(Items.IRON_INGOT));
            // The revoke itself sets off a scan, and the ingot placed while the stage was held is
            // gone straight away.
            world.run("/quaridex revoke Steve test:iron");
            assertTrue(inventory.items.getFirst().isEmpty());
            inventory.items.set(0, new ItemStack(Items.IRON_INGOT));
            // A scan on the periodic timer happens only on the 20th tick: after 19 ticks the ingot
            // is still there, and the next tick removes it.
            for (int i = 0; i < 19; i++) Launcher.tick(world.server);
            assertEquals("1 minecraft:iron_ingot", inventory.items.getFirst().toString());
            Launcher.tick(world.server);
            assertTrue(inventory.items.getFirst().isEmpty());
        }
    }
}
