/*
 * Tests how single player actions are refused while the held or used item is locked. Each test
 * posts a NeoForge event by hand and reads back cancellation, a TriState result or a new speed. In
 * these rules an action set to false stays allowed, and pickup follows the hold mode: the diamond
 * can be picked up because its hold is allowed. Coal is still refused, since its default hold
 * blocks it. Each refusal puts a message on the action bar, at most one per cooldown window.
 * Exemptions for creative, spectator and operator players come from ServerConfig. Config values
 * are static, so restoreConfig resets every value these tests change after each test.
 */
package dev.quaridex.core.enforce;

import static dev.quaridex.TestWorld.post;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.quaridex.TestWorld;
import dev.quaridex.core.config.ServerConfig;

import host.Launcher;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemEnforcerTest {
    private static final String RULES = """
            {"rules":[
            {"type":"quaridex:item","requires":"test:iron","items":["iron_ingot","#pickaxes","stone"]},
            {"type":"quaridex:item","requires":"test:iron","items":"diamond","hide_name":false,"actions":{"pickup":false,"hold":"allow"}},
            {"type":"quaridex:item","requires":"test:iron","items":"coal","message":"No coal","actions":{"pickup":false}}]}""";
    @TempDir Path dir;

    /**
     * Resets every config value these tests change, so one test's settings cannot leak into the
     * next.
     */
    @AfterEach
    void restoreConfig() {
        ServerConfig.CREATIVE_BYPASS.set(true);
        ServerConfig.SPECTATOR_BYPASS.set(true);
        ServerConfig.OP_BYPASS_LEVEL.set(0);
        ServerConfig.RESTRICTED_TOOL_MINING.set(ServerConfig.ToolMining.BARE_HAND);
        ServerConfig.MESSAGE_COOLDOWN_TICKS.set(60);
    }

    private TestWorld start() {
        return TestWorld.start(dir, Map.of("test/quaridex/restrictions/items.json", RULES), "Steve");
    }

    /**
     * Posts a pickup check for a fresh item entity and returns its result: FALSE means refused and
     * DEFAULT means left to normal handling.
     */
    private static TriState pickup(ServerPlayer player, ItemStack stack) {
        return post(new ItemEntityPickupEvent.Pre(player, new ItemEntity(player.level(), 0, 0, 0, stack))).canPickup();
    }

    @Test
    void lockedItemCannotBePickedUpUntilTheStage() {
        try (TestWorld world = start()) {
            var steve = world.player("Steve");
            assertEquals(TriState.FALSE, pickup(steve, new ItemStack(Items.IRON_INGOT)));
            assertEquals("You can't pick up Unfamiliar Item yet", TestWorld.text(steve.getActionBarTexts()));
            world.run("/quaridex grant Steve test:iron");
            assertEquals(TriState.DEFAULT, pickup(steve, new ItemStack(Items.IRON_INGOT)));
        }
    }

    @Test
    void everyUseOfALockedItemIsRefused() {
        ServerConfig.MESSAGE_COOLDOWN_TICKS.set(0);
        try (TestWorld world = start()) {
            var steve = world.player("Steve");
            steve.setItemInHand(MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
            var item = post(new PlayerInteractEvent.RightClickItem(steve, MAIN_HAND));
            assertTrue(item.isCanceled());
            assertEquals(InteractionResult.FAIL, item.getCancellationResult());
            var zombie = EntityType.ZOMBIE.create(steve.level());
            assertTrue(post(new PlayerInteractEvent.EntityInteract(steve, MAIN_HAND, zombie)).isCanceled());
            assertTrue(post(new PlayerInteractEvent.EntityInteractSpecific(steve, MAIN_HAND, zombie, Vec3.ZERO)).isCanceled());
            assertTrue(post(new LivingEntityUseItemEvent.Start(steve, steve.getMainHandItem())).isCanceled());
            assertTrue(post(new AttackEntityEvent(steve, zombie)).isCanceled());
            steve.setItemInHand(MAIN_HAND, new ItemStack(Items.STONE));
            var click = new BlockHitResult(Vec3.ZERO, Direction.UP, BlockPos.ZERO, false);
            // With a locked item in hand, clicking a block is not cancelled; only the item's use
            // is turned off.
            assertEquals(TriState.FALSE, post(new PlayerInteractEvent.RightClickBlock(steve, MAIN_HAND, BlockPos.ZERO, click)).getUseItem());
            var stone = Blocks.STONE.defaultBlockState();
            assertTrue(post(new BlockEvent.EntityPlaceEvent(steve.level(), BlockPos.ZERO, stone, stone, steve)).isCanceled());
            assertEquals("You can't place Unfamiliar Item yet", steve.getActionBarTexts().getLast().getString());
            assertEquals(7, steve.getActionBarTexts().size());
        }
    }

    @Test
    void exemptPlayersFollowTheConfig() {
        try (TestWorld world = start()) {
            var steve = world.player("Steve");
            ItemStack ingot = new ItemStack(Items.IRON_INGOT);
            steve.setGameMode(GameType.CREATIVE);
            // Creative is exempt while CREATIVE_BYPASS is on, and spectator likewise with
            // SPECTATOR_BYPASS. Turning either off restores the refusal.
            assertEquals(TriState.DEFAULT, pickup(steve, ingot));
            ServerConfig.CREATIVE_BYPASS.set(false);
            assertEquals(TriState.FALSE, pickup(steve, ingot));
            steve.setGameMode(GameType.SPECTATOR);
            assertEquals(TriState.DEFAULT, pickup(steve, ingot));
            ServerConfig.SPECTATOR_BYPASS.set(false);
            assertEquals(TriState.FALSE, pickup(steve, ingot));
            steve.setGameMode(GameType.SURVIVAL);
            steve.setPermissionLevel(2);
            // With OP_BYPASS_LEVEL at 0, a level-2 operator is still refused; at 2, the same
            // player is exempt.
            assertEquals(TriState.FALSE, pickup(steve, ingot));
            ServerConfig.OP_BYPASS_LEVEL.set(2);
            assertEquals(TriState.DEFAULT, pickup(steve, ingot));
        }
    }

    @Test
    void miningWithALockedToolIsBareHandedOrDenied() {
        try (TestWorld world = start()) {
            var steve = world.player("Steve");
            steve.setItemInHand(MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
            var stone = Blocks.STONE.defaultBlockState();
            var dirt = Blocks.DIRT.defaultBlockState();
            // In BARE_HAND mode a locked tool mines as a bare hand would: speed 6 drops to 1, and
            // stone, which needs a tool, cannot be harvested, while dirt can.
            assertEquals(1f, post(new PlayerEvent.BreakSpeed(steve, stone, 6f, BlockPos.ZERO)).getNewSpeed());
            assertFalse(post(new PlayerEvent.HarvestCheck(steve, stone, true)).canHarvest());
            assertTrue(post(new PlayerEvent.HarvestCheck(steve, dirt, true)).canHarvest());
            ServerConfig.RESTRICTED_TOOL_MINING.set(ServerConfig.ToolMining.DENY);
            // In DENY mode the break-speed event is cancelled, so the block cannot be mined at
            // all.
            assertTrue(post(new PlayerEvent.BreakSpeed(steve, dirt, 6f, null)).isCanceled());
        }
    }

    @Test
    void pickupFollowsHoldAndMessagesCoolDown() {
        try (TestWorld world = start()) {
            var steve = world.player("Steve");
            assertEquals(TriState.DEFAULT, pickup(steve, new ItemStack(Items.DIAMOND)));
            // Coal is refused even though its pickup is set to false, because its hold blocks it.
            // The message shown is the rule's own text, "No coal".
            assertEquals(TriState.FALSE, pickup(steve, new ItemStack(Items.COAL)));
            assertEquals(TriState.FALSE, pickup(steve, new ItemStack(Items.IRON_INGOT)));
            assertEquals("No coal", TestWorld.text(steve.getActionBarTexts()));
            // Once 60 ticks have passed, the cooldown is over and the next refusal, using the
            // diamond, adds its message with the real name, since hide_name is false.
            for (int i = 0; i < 60; i++) Launcher.tick(world.server);
            steve.setItemInHand(MAIN_HAND, new ItemStack(Items.DIAMOND));
            post(new PlayerInteractEvent.RightClickItem(steve, MAIN_HAND));
            assertEquals("No coal\nYou can't use Diamond yet", TestWorld.text(steve.getActionBarTexts()));
        }
    }
}
