/*
 * Checks that an item locked by a stage can't be equipped into a Curios slot, and that revoking
 * the stage takes off one already equipped. With room in the inventory the item goes back there
 * and the player gets an action-bar message. With a full inventory it is dropped into the world
 * instead.
 */
package dev.quaridex.compat.curios;

import static org.junit.jupiter.api.Assertions.*;

import dev.quaridex.TestWorld;
import host.Launcher;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import top.theillusivec4.curios.api.CuriosApi;

class CuriosCompatTest {
    @Test
    void lockedCuriosAreRefusedAndTakenOff(@TempDir Path dir) {
        // Boots the host with KubeJS, FTB Teams and Curios loaded.
        Launcher.boot("kubejs", "ftbteams", "curios");
        try (TestWorld world = TestWorld.start(dir, Map.of("test/quaridex/restrictions/ring.json",
                "{\"type\": \"quaridex:item\", \"requires\": \"test:iron\", \"items\": \"minecraft:iron_ingot\", \"actions\": {\"hold\": \"allow\"}}"), "Steve")) {
            ServerPlayer steve = world.player("Steve");
            // The equipped-curio handler, read again after each revoke to see that slot 0 has been
            // emptied.
            IItemHandlerModifiable slots = CuriosApi.getCuriosInventory(steve).orElseThrow().getEquippedCurios();
            assertFalse(CuriosApi.equip(steve, new ItemStack(Items.IRON_INGOT)));
            world.run("/quaridex grant Steve test:iron");
            assertTrue(CuriosApi.equip(steve, new ItemStack(Items.IRON_INGOT)));
            world.run("/quaridex revoke Steve test:iron");
            assertTrue(slots.getStackInSlot(0).isEmpty() && steve.getInventory().contains(new ItemStack(Items.IRON_INGOT)));
            // The message names the item by a hidden name, "Unfamiliar Item", rather than by its
            // real name.
            assertEquals("You can't equip Unfamiliar Item yet", TestWorld.text(steve.getActionBarTexts()));

            world.run("/quaridex grant Steve test:iron");
            // Filling all 36 main slots with full stacks of sticks leaves no room for the ingot.
            for (int i = 0; i < 36; i++) steve.getInventory().items.set(i, new ItemStack(Items.STICK, 64));
            assertTrue(CuriosApi.equip(steve, new ItemStack(Items.IRON_INGOT)));
            world.run("/quaridex revoke Steve test:iron");
            assertTrue(slots.getStackInSlot(0).isEmpty());
            // The only item entity in the level is the ingot, so it was dropped rather than lost.
            assertEquals(List.of(Items.IRON_INGOT), steve.level().getEntities().stream()
                    .filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem().getItem()).toList());
        }
    }
}
