/*
 * Tests how the world enforcer handles locked blocks, disguised blocks, fluids, dimensions,
 * entities and mob spawns, mostly by posting NeoForge events by hand and reading the result. A
 * disguised block mines, harvests and drops as its disguise. For the diamond ore rule, break set
 * to false leaves breaking allowed, while drops set to true removes the drops. A zombie spawn
 * needs a player holding the stage within its range. The skeleton rule refuses spawner spawns and
 * leaves other spawn reasons alone. Only tests that change MESSAGE_COOLDOWN_TICKS or
 * EVICT_ON_LOGIN reset them in finally.
 */
package dev.quaridex.core.enforce;

import static dev.quaridex.TestWorld.post;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.entity.MobSpawnType.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.quaridex.TestWorld;
import dev.quaridex.core.config.ServerConfig;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldEnforcerTest {
    private static final String RULES = """
            {"rules":[
            {"type":"quaridex:block","requires":"test:iron","blocks":"furnace"},
            {"type":"quaridex:block","requires":"test:iron","blocks":"iron_ore","disguise_as":"stone"},
            {"type":"quaridex:item","requires":"test:iron","items":"iron_pickaxe"},
            {"type":"quaridex:block","requires":"test:iron","blocks":"diamond_ore","actions":{"break":false,"drops":true}},
            {"type":"quaridex:fluid","requires":"test:iron","fluids":"#lava"},
            {"type":"quaridex:dimension","requires":"test:iron","dimensions":"the_nether"},
            {"type":"quaridex:entity","requires":"test:iron","entities":"zombie","actions":{"spawn":{"range":16}}},
            {"type":"quaridex:entity","requires":"test:iron","entities":"skeleton","actions":{"attack":false,"spawn":{"allow_spawners":false}}}]}""";
    @TempDir Path dir;

    private TestWorld start() {
        return TestWorld.start(dir, Map.of("test/quaridex/restrictions/world.json", RULES), "Steve");
    }

    /**
     * Posts a spawn-finalise event for the mob x blocks along one axis with the given spawn
     * reason, and reports whether the spawn was cancelled.
     */
    private static boolean cancelled(Entity mob, double x, MobSpawnType type) {
        return post(new FinalizeSpawnEvent(mob, (ServerLevel) mob.level(), x, 0, 0, type)).isSpawnCancelled();
    }

    @Test
    void lockedBlockCannotBeMinedBrokenUsedOrPlaced() {
        try (TestWorld world = start()) {
            var steve = world.player("Steve");
            var furnace = Blocks.FURNACE.defaultBlockState();
            BlockPos pos = new BlockPos(1, 0, 0);
            steve.level().setBlock(pos, furnace, 3);
            // All four actions on the furnace are refused, but only the first message shows,
            // because the default cooldown hides the rest.
            assertTrue(post(new PlayerEvent.BreakSpeed(steve, furnace, 1f, pos)).isCanceled());
            assertTrue(post(new BlockEvent.BreakEvent(steve.level(), pos, furnace, steve)).isCanceled());
            var click = new BlockHitResult(Vec3.ZERO, Direction.UP, pos, false);
            assertEquals(TriState.FALSE, post(new PlayerInteractEvent.RightClickBlock(steve, MAIN_HAND, pos, click)).getUseBlock());
            assertTrue(post(new BlockEvent.EntityPlaceEvent(steve.level(), pos, furnace, furnace, steve)).isCanceled());
            assertEquals("You can't break Furnace yet", TestWorld.text(steve.getActionBarTexts()));
        }
    }

    @Test
    void disguisedBlockMinesHarvestsAndDropsAsItsDisguise() {
        try (TestWorld world = start()) {
            var steve = world.player("Steve");
            var ore = Blocks.IRON_ORE.defaultBlockState();
            steve.setItemInHand(MAIN_HAND, new ItemStack(Items.WOODEN_PICKAXE));
            // Speed is computed for the disguise, stone, with a wooden pickaxe, so the passed 2f
            // becomes 4f. Harvest is allowed even though false was passed in.
            assertEquals(4f, post(new PlayerEvent.BreakSpeed(steve, ore, 2f, BlockPos.ZERO)).getNewSpeed());
            assertTrue(post(new PlayerEvent.HarvestCheck(steve, ore, false)).canHarvest());
            ServerLevel level = steve.serverLevel();
            List<ItemEntity> drops = new ArrayList<>(List.of(new ItemEntity(level, 0, 0, 0, new ItemStack(Items.RAW_IRON))));
            var event = post(new BlockDropsEvent(level, BlockPos.ZERO, ore, drops, steve, steve.getMainHandItem(), 3));
            // The raw iron drop is swapped for what stone drops, cobblestone, and the 3 experience
            // becomes 0.
            assertEquals("[1 minecraft:cobblestone]", drops.stream().map(ItemEntity::getItem).toList().toString());
            assertEquals(0, event.getDroppedExperience());
            drops = new ArrayList<>(List.of(new ItemEntity(level, 0, 0, 0, new ItemStack(Items.DIAMOND))));
            // Breaking the diamond ore is allowed, but its drops are removed, so the list ends up
            // empty.
            assertFalse(post(new BlockEvent.BreakEvent(level, BlockPos.ZERO, Blocks.DIAMOND_ORE.defaultBlockState(), steve)).isCanceled());
            post(new BlockDropsEvent(level, BlockPos.ZERO, Blocks.DIAMOND_ORE.defaultBlockState(), drops, steve, ItemStack.EMPTY, 3));
            assertTrue(drops.isEmpty());
        }
    }

    @Test
    void aLockedToolStaysLockedOnADisguisedBlock() {
        try (TestWorld world = start()) {
            var steve = world.player("Steve");
            var ore = Blocks.IRON_ORE.defaultBlockState();
            steve.setItemInHand(MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
            // The disguise does not lift the lock on the tool: the iron pickaxe still mines
            // bare-handed, at speed 1 with no harvest.
            assertEquals(1f, post(new PlayerEvent.BreakSpeed(steve, ore, 6f, BlockPos.ZERO)).getNewSpeed());
            assertFalse(post(new PlayerEvent.HarvestCheck(steve, ore, true)).canHarvest());
        }
    }

    @Test
    void lockedFluidCannotBePlacedOrPickedUp() {
        // A zero cooldown lets both fluid messages show; finally restores the default of 60.
        ServerConfig.MESSAGE_COOLDOWN_TICKS.set(0);
        try (TestWorld world = start()) {
            var steve = world.player("Steve");
            steve.setItemInHand(MAIN_HAND, new ItemStack(Items.LAVA_BUCKET));
            // Right-clicking with a lava bucket would place lava, so it is cancelled.
            assertTrue(post(new PlayerInteractEvent.RightClickItem(steve, MAIN_HAND)).isCanceled());
            steve.setItemInHand(MAIN_HAND, new ItemStack(Items.BUCKET));
            BlockPos pos = new BlockPos(0, -1, 2);
            steve.level().setBlock(pos, Blocks.LAVA.defaultBlockState(), 3);
            // Steve is aimed at the lava so that the empty bucket's use points at it; the item use
            // is then turned off as a pick-up.
            steve.aimAtBlock(pos);
            var click = new BlockHitResult(Vec3.ZERO, Direction.UP, pos, false);
            assertEquals(TriState.FALSE, post(new PlayerInteractEvent.RightClickBlock(steve, MAIN_HAND, pos, click)).getUseItem());
            assertEquals("You can't place Lava yet\nYou can't pick up Lava yet", TestWorld.text(steve.getActionBarTexts()));
        } finally {
            ServerConfig.MESSAGE_COOLDOWN_TICKS.set(60);
        }
    }

    @Test
    void travelIsRefusedForALockedRiderAndLoginIsEvicted() {
        try (TestWorld world = start()) {
            var steve = world.player("Steve");
            ServerLevel nether = world.server.getLevel(Level.NETHER);
            assertFalse(steve.teleportTo(nether, 0, 64, 0, 0, 0));
            assertEquals("You can't enter minecraft:the_nether yet", TestWorld.text(steve.getActionBarTexts()));
            Entity pig = EntityType.PIG.create(steve.level());
            // A pig on its own may travel, but with Steve riding it the same travel is cancelled,
            // because his lock applies to the mount.
            assertFalse(post(new EntityTravelToDimensionEvent(pig, Level.NETHER)).isCanceled());
            steve.startRiding(pig);
            assertTrue(post(new EntityTravelToDimensionEvent(pig, Level.NETHER)).isCanceled());

            // The spawn point gives a known place for an evicted player to land.
            world.server.overworld().setDefaultSpawnPos(new BlockPos(10, 70, 10), 0);
            for (boolean evict : new boolean[] {true, false}) {
                ServerConfig.EVICT_ON_LOGIN.set(evict);
                var alex = new ServerPlayer(world.server, nether, new GameProfile(UUID.randomUUID(), "Alex"));
                world.server.getPlayerList().placeNewPlayer(alex, false);
                // Alex logs in inside the nether. With eviction on, he is moved to the overworld
                // spawn at 10, 70, 10; with it off, he stays at 0, 0, 0 in the nether.
                assertEquals(evict ? new BlockPos(10, 70, 10) : BlockPos.ZERO, alex.blockPosition());
                assertEquals(evict, alex.level() == world.server.overworld());
            }
        } finally {
            ServerConfig.EVICT_ON_LOGIN.set(true);
        }
    }

    @Test
    void lockedEntityCannotBeAttackedOrUsed() {
        try (TestWorld world = start()) {
            var steve = world.player("Steve");
            Entity zombie = EntityType.ZOMBIE.create(steve.level());
            assertTrue(post(new AttackEntityEvent(steve, zombie)).isCanceled());
            assertTrue(post(new PlayerInteractEvent.EntityInteract(steve, MAIN_HAND, zombie)).isCanceled());
            assertTrue(post(new PlayerInteractEvent.EntityInteractSpecific(steve, MAIN_HAND, zombie, Vec3.ZERO)).isCanceled());
            // The skeleton rule sets attack to false, which leaves attacking it allowed. Only the
            // zombie message shows.
            assertFalse(post(new AttackEntityEvent(steve, EntityType.SKELETON.create(steve.level()))).isCanceled());
            assertEquals("You can't attack Zombie yet", TestWorld.text(steve.getActionBarTexts()));
        }
    }

    @Test
    void spawnNeedsAQualifiedPlayerInRange() {
        try (TestWorld world = start()) {
            Entity zombie = EntityType.ZOMBIE.create(world.server.overworld());
            Entity skeleton = EntityType.SKELETON.create(world.server.overworld());
            // Before the grant no player has the stage, so a natural zombie spawn is cancelled.
            assertTrue(cancelled(zombie, 10, NATURAL));
            world.run("/quaridex grant Steve test:iron");
            // With range 16, a spawn 16 blocks away passes and one 17 blocks away is cancelled. A
            // spawner spawn at 17 still passes, because spawners are allowed unless the rule turns
            // them off.
            assertFalse(cancelled(zombie, 16, NATURAL));
            assertTrue(cancelled(zombie, 17, NATURAL));
            assertFalse(cancelled(zombie, 17, SPAWNER));
            // allow_spawners false cancels the skeleton's spawner spawn even with Steve holding
            // the stage. Command, egg, bucket, dispenser and conversion spawns all pass at 200
            // blocks.
            assertTrue(cancelled(skeleton, 200, SPAWNER));
            for (MobSpawnType type : List.of(COMMAND, SPAWN_EGG, BUCKET, DISPENSER, CONVERSION)) assertFalse(cancelled(skeleton, 200, type));
        }
    }
}
