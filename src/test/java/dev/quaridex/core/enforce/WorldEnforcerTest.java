package dev.quaridex.core.enforce;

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
import net.minecraft.world.InteractionHand;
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
import net.neoforged.neoforge.common.NeoForge;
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
    private static final String RULES = "{\"rules\": ["
            + "{\"type\": \"quaridex:block\", \"requires\": \"test:iron_age\", \"blocks\": \"minecraft:furnace\"},"
            + "{\"type\": \"quaridex:block\", \"requires\": \"test:iron_age\", \"blocks\": \"minecraft:iron_ore\", \"disguise_as\": \"minecraft:stone\"},"
            + "{\"type\": \"quaridex:block\", \"requires\": \"test:iron_age\", \"blocks\": \"minecraft:diamond_ore\", \"actions\": {\"break\": false, \"drops\": true}},"
            + "{\"type\": \"quaridex:fluid\", \"requires\": \"test:iron_age\", \"fluids\": \"#minecraft:lava\"},"
            + "{\"type\": \"quaridex:dimension\", \"requires\": \"test:iron_age\", \"dimensions\": \"minecraft:the_nether\"},"
            + "{\"type\": \"quaridex:entity\", \"requires\": \"test:iron_age\", \"entities\": \"minecraft:zombie\", \"actions\": {\"spawn\": {\"range\": 16}}},"
            + "{\"type\": \"quaridex:entity\", \"requires\": \"test:iron_age\", \"entities\": \"minecraft:skeleton\", \"actions\": {\"attack\": false, \"spawn\": {\"allow_spawners\": false}}}]}";
    @TempDir Path dir;

    private TestWorld start() {
        return TestWorld.start(dir, Map.of("test/quaridex/restrictions/world.json", RULES), "Steve");
    }

    private static <E extends net.neoforged.bus.api.Event> E post(E event) {
        return NeoForge.EVENT_BUS.post(event);
    }

    @Test
    void lockedBlockCannotBeMinedBrokenUsedOrPlaced() {
        try (TestWorld world = start()) {
            ServerPlayer steve = world.player("Steve");
            var furnace = Blocks.FURNACE.defaultBlockState();
            BlockPos pos = new BlockPos(1, 0, 0);
            steve.level().setBlock(pos, furnace, 3);
            assertTrue(post(new PlayerEvent.BreakSpeed(steve, furnace, 1f, pos)).isCanceled());
            assertTrue(post(new BlockEvent.BreakEvent(steve.level(), pos, furnace, steve)).isCanceled());
            var click = new BlockHitResult(Vec3.ZERO, Direction.UP, pos, false);
            assertEquals(TriState.FALSE, post(new PlayerInteractEvent.RightClickBlock(steve, InteractionHand.MAIN_HAND, pos, click)).getUseBlock());
            assertTrue(post(new BlockEvent.EntityPlaceEvent(steve.level(), pos, furnace, furnace, steve)).isCanceled());
            assertEquals("You can't break Furnace yet", TestWorld.text(steve.getActionBarTexts()));
        }
    }

    @Test
    void disguisedBlockMinesHarvestsAndDropsAsItsDisguise() {
        try (TestWorld world = start()) {
            ServerPlayer steve = world.player("Steve");
            var ore = Blocks.IRON_ORE.defaultBlockState();
            steve.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WOODEN_PICKAXE));
            assertEquals(4f, post(new PlayerEvent.BreakSpeed(steve, ore, 2f, BlockPos.ZERO)).getNewSpeed());
            assertTrue(post(new PlayerEvent.HarvestCheck(steve, ore, false)).canHarvest());
            ServerLevel level = steve.serverLevel();
            List<ItemEntity> drops = new ArrayList<>(List.of(new ItemEntity(level, 0, 0, 0, new ItemStack(Items.RAW_IRON))));
            var event = post(new BlockDropsEvent(level, BlockPos.ZERO, ore, drops, steve, steve.getMainHandItem(), 3));
            assertEquals("[1 minecraft:cobblestone]", drops.stream().map(ItemEntity::getItem).toList().toString());
            assertEquals(0, event.getDroppedExperience());
            drops = new ArrayList<>(List.of(new ItemEntity(level, 0, 0, 0, new ItemStack(Items.DIAMOND))));
            assertFalse(post(new BlockEvent.BreakEvent(level, BlockPos.ZERO, Blocks.DIAMOND_ORE.defaultBlockState(), steve)).isCanceled());
            post(new BlockDropsEvent(level, BlockPos.ZERO, Blocks.DIAMOND_ORE.defaultBlockState(), drops, steve, ItemStack.EMPTY, 3));
            assertTrue(drops.isEmpty());
            world.run("/quaridex grant Steve test:iron_age");
            assertEquals(2f, post(new PlayerEvent.BreakSpeed(steve, ore, 2f, BlockPos.ZERO)).getNewSpeed());
        }
    }

    @Test
    void lockedFluidCannotBePlacedOrPickedUp() {
        ServerConfig.MESSAGE_COOLDOWN_TICKS.set(0);
        try (TestWorld world = start()) {
            ServerPlayer steve = world.player("Steve");
            steve.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.LAVA_BUCKET));
            assertTrue(post(new PlayerInteractEvent.RightClickItem(steve, InteractionHand.MAIN_HAND)).isCanceled());
            steve.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BUCKET));
            BlockPos pos = new BlockPos(0, -1, 2);
            steve.level().setBlock(pos, Blocks.WATER.defaultBlockState(), 3);
            steve.aimAtBlock(pos);
            assertFalse(post(new PlayerInteractEvent.RightClickItem(steve, InteractionHand.MAIN_HAND)).isCanceled());
            steve.level().setBlock(pos, Blocks.LAVA.defaultBlockState(), 3);
            var click = new BlockHitResult(Vec3.ZERO, Direction.UP, pos, false);
            assertEquals(TriState.FALSE, post(new PlayerInteractEvent.RightClickBlock(steve, InteractionHand.MAIN_HAND, pos, click)).getUseItem());
            assertEquals("You can't place Lava yet\nYou can't pick up Lava yet", TestWorld.text(steve.getActionBarTexts()));
        } finally {
            ServerConfig.MESSAGE_COOLDOWN_TICKS.set(60);
        }
    }

    @Test
    void travelIsRefusedForALockedRiderAndLoginIsEvicted() {
        try (TestWorld world = start()) {
            ServerPlayer steve = world.player("Steve");
            ServerLevel nether = world.server.getLevel(Level.NETHER);
            assertFalse(steve.teleportTo(nether, 0, 64, 0, 0, 0));
            assertEquals("You can't enter minecraft:the_nether yet", TestWorld.text(steve.getActionBarTexts()));
            Entity pig = EntityType.PIG.create(steve.level());
            assertFalse(post(new EntityTravelToDimensionEvent(pig, Level.NETHER)).isCanceled());
            steve.startRiding(pig);
            assertTrue(post(new EntityTravelToDimensionEvent(pig, Level.NETHER)).isCanceled());

            world.server.overworld().setDefaultSpawnPos(new BlockPos(10, 70, 10), 0);
            for (boolean evict : new boolean[] {true, false}) {
                ServerConfig.EVICT_ON_LOGIN.set(evict);
                var alex = new ServerPlayer(world.server, nether, new GameProfile(UUID.randomUUID(), evict ? "Alex" : "Sam"));
                world.server.getPlayerList().placeNewPlayer(alex, false);
                assertEquals(evict ? "overworld (10.5, 70.0, 10.5)" : "the_nether (0.0, 0.0, 0.0)",
                        alex.level().dimension().location().getPath() + " (" + alex.getX() + ", " + alex.getY() + ", " + alex.getZ() + ")");
            }
        } finally {
            ServerConfig.EVICT_ON_LOGIN.set(true);
        }
    }

    @Test
    void lockedEntityCannotBeAttackedOrUsed() {
        try (TestWorld world = start()) {
            ServerPlayer steve = world.player("Steve");
            Entity zombie = EntityType.ZOMBIE.create(steve.level());
            assertTrue(post(new AttackEntityEvent(steve, zombie)).isCanceled());
            assertTrue(post(new PlayerInteractEvent.EntityInteract(steve, InteractionHand.MAIN_HAND, zombie)).isCanceled());
            assertTrue(post(new PlayerInteractEvent.EntityInteractSpecific(steve, InteractionHand.MAIN_HAND, zombie, Vec3.ZERO)).isCanceled());
            assertFalse(post(new AttackEntityEvent(steve, EntityType.SKELETON.create(steve.level()))).isCanceled());
            assertEquals("You can't attack Zombie yet", TestWorld.text(steve.getActionBarTexts()));
        }
    }

    @Test
    void spawnNeedsAQualifiedPlayerInRange() {
        try (TestWorld world = start()) {
            ServerLevel level = world.server.overworld();
            Entity zombie = EntityType.ZOMBIE.create(level);
            Entity skeleton = EntityType.SKELETON.create(level);
            assertTrue(post(new FinalizeSpawnEvent(zombie, level, 10, 0, 0, MobSpawnType.NATURAL)).isSpawnCancelled());
            world.run("/quaridex grant Steve test:iron_age");
            assertFalse(post(new FinalizeSpawnEvent(zombie, level, 16, 0, 0, MobSpawnType.NATURAL)).isSpawnCancelled());
            assertTrue(post(new FinalizeSpawnEvent(zombie, level, 17, 0, 0, MobSpawnType.NATURAL)).isSpawnCancelled());
            assertFalse(post(new FinalizeSpawnEvent(zombie, level, 17, 0, 0, MobSpawnType.SPAWNER)).isSpawnCancelled());
            assertTrue(post(new FinalizeSpawnEvent(skeleton, level, 200, 0, 0, MobSpawnType.SPAWNER)).isSpawnCancelled());
            for (MobSpawnType type : List.of(MobSpawnType.COMMAND, MobSpawnType.SPAWN_EGG, MobSpawnType.BUCKET, MobSpawnType.DISPENSER, MobSpawnType.CONVERSION)) {
                assertFalse(post(new FinalizeSpawnEvent(skeleton, level, 200, 0, 0, type)).isSpawnCancelled());
            }
        }
    }
}
