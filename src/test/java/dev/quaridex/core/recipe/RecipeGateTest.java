/*
 * Drives each recipe station with real vanilla menus, block entities and blocks while a fixed pack
 * puts the stick recipe, the @t entry, iron ingot outputs, campfire cooking and the netherite
 * sword behind stage t:a. RecipeContext supplies the stages: withPlayer wraps player-driven
 * stations, withOwner wraps furnace ticks, and BlockOwner records whose stages an owned machine
 * uses. Most tests compare one result string or list before and after /quaridex grant, and the
 * last one walks the ServerConfig policies, shared static settings that it restores in a finally
 * block.
 */
package dev.quaridex.core.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.mojang.authlib.GameProfile;

import dev.quaridex.TestWorld;
import dev.quaridex.api.StageSet;
import dev.quaridex.core.config.ServerConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Mixins are not run: each station runs inside the RecipeContext call its mixin makes, but the
// crafting grid is filled with none, to check the refusal ResultSlotMixin adds.
class RecipeGateTest {
    /**
     * Every rule requires the same stage t:a, so one grant lifts all five at once.
     */
    private static final Map<String, String> PACK = Map.of("t/quaridex/restrictions/r.json", """
            {"rules": [{"type": "quaridex:recipe", "requires": "t:a", "recipes": "minecraft:stick"},
             {"type": "quaridex:recipe", "requires": "t:a", "recipes": ["@t"]},
             {"type": "quaridex:recipe", "requires": "t:a", "outputs": ["minecraft:iron_ingot"]},
             {"type": "quaridex:recipe", "requires": "t:a", "recipe_types": ["minecraft:campfire_cooking"]},
             {"type": "quaridex:item", "requires": "t:a", "items": ["minecraft:netherite_sword"]}]}""");

    @Test
    void lockedRecipesAreSkippedAtEveryStationUntilGranted(@TempDir Path dir) {
        try (TestWorld world = TestWorld.start(dir, PACK, "Steve")) {
            // Added after startup under the t namespace, so it falls under the @t entry and
            // appears in the stonecutter list only once Steve holds t:a.
            world.server.getRecipeManager().add(new RecipeHolder<>(ResourceLocation.fromNamespaceAndPath("t", "cobble"),
                    new StonecutterRecipe(Ingredient.of(Items.STONE), new ItemStack(Items.COBBLESTONE))));
            // Before the grant: the grid still shows its 4 sticks but the gate refuses them, the
            // furnace yields air, the campfire passes the beef on, smithing gives air and the
            // stonecutter offers only the vanilla stone bricks recipe.
            assertEquals("4 minecraft:stick refused|0 minecraft:air|PASS_TO_DEFAULT_BLOCK_INTERACTION|0 minecraft:air"
                    + "|[minecraft:stone_bricks_from_stone_stonecutting]", stations(world.player("Steve"), 0));
            world.run("/quaridex grant Steve t:a");
            // After the grant every station produces its result; the new x places this call's
            // blocks apart from the first call's.
            assertEquals("4 minecraft:stick taken|1 minecraft:iron_ingot|SUCCESS|1 minecraft:netherite_sword"
                    + "|[minecraft:stone_bricks_from_stone_stonecutting, t:cobble]", stations(world.player("Steve"), 1));
        }
    }

    private static String stations(ServerPlayer steve, int x) {
        var level = steve.serverLevel();
        CraftingMenu grid = new CraftingMenu(1, steve.getInventory(), ContainerLevelAccess.create(level, BlockPos.ZERO));
        // Slot 0 is the result, so slots 1 and 4 are the top two cells of the left column of the
        // 3x3 grid, a vertical pair of planks that crafts 4 sticks.
        grid.getSlot(1).set(new ItemStack(Items.OAK_PLANKS));
        grid.getSlot(4).set(new ItemStack(Items.OAK_PLANKS));
        // What ResultSlotMixin asks before a pickup:
        RecipeHolder<?> used = ((RecipeCraftingHolder) grid.getSlot(0).container).getRecipeUsed();
        boolean refused = RecipeGate.isLocked(used, RecipeContext.stagesOf(steve), level);
        // Never placed in the world: setLevel is enough for serverTick, and BlockOwner.set makes
        // Steve the owner whose stages withOwner applies.
        FurnaceBlockEntity furnace = new FurnaceBlockEntity(new BlockPos(x, 1, 0), Blocks.FURNACE.defaultBlockState());
        furnace.setLevel(level);
        BlockOwner.set(furnace, steve.getUUID());
        BlockPos campfire = new BlockPos(x, 1, 5);
        level.setBlockAndUpdate(campfire, Blocks.CAMPFIRE.defaultBlockState());
        // The use result becomes part of the string: PASS_TO_DEFAULT_BLOCK_INTERACTION while
        // campfire cooking is locked, SUCCESS once the beef is accepted.
        var cooked = RecipeContext.withPlayer(steve, () -> ((CampfireBlock) Blocks.CAMPFIRE).useItemOn(new ItemStack(Items.BEEF),
                level.getBlockState(campfire), level, campfire, steve, InteractionHand.MAIN_HAND, null));
        SmithingMenu smithing = new SmithingMenu(2, steve.getInventory());
        StonecutterMenu cutter = new StonecutterMenu(3, steve.getInventory());
        // Setting input slots makes the menus recompute their result and recipe list immediately,
        // so the filling must happen inside Steve's context; the null return only satisfies the
        // supplier.
        RecipeContext.withPlayer(steve, () -> {
            fill(smithing);
            cutter.getSlot(0).set(new ItemStack(Items.STONE));
            return null;
        });
        return grid.getSlot(0).getItem() + (refused ? " refused|" : " taken|") + smelt(furnace) + "|" + cooked + "|"
                + smithing.getSlot(3).getItem() + "|" + cutter.getRecipes();
    }

    private static void fill(SmithingMenu smithing) {
        // Template, base and addition in slots 0 to 2, which upgrade into a netherite sword in
        // result slot 3.
        smithing.getSlot(0).set(new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE));
        smithing.getSlot(1).set(new ItemStack(Items.DIAMOND_SWORD));
        smithing.getSlot(2).set(new ItemStack(Items.NETHERITE_INGOT));
    }

    /** 200 furnace ticks from raw iron and coal, each wrapped as AbstractFurnaceBlockEntityMixin wraps it. */
    private static ItemStack smelt(AbstractFurnaceBlockEntity furnace) {
        // Slot 0 is input, 1 fuel and 2 output; one coal outlasts the loop, and 200 ticks is the
        // standard cook time, so an unlocked run ends with one ingot in slot 2.
        furnace.setItem(0, new ItemStack(Items.RAW_IRON));
        furnace.setItem(1, new ItemStack(Items.COAL));
        for (int i = 0; i < 200; i++) {
            // Each tick gets its own withOwner scope, so every tick takes its stages from the
            // furnace's recorded owner.
            RecipeContext.withOwner(furnace, () -> {
                AbstractFurnaceBlockEntity.serverTick(furnace.getLevel(), furnace.getBlockPos(), furnace.getBlockState(), furnace);
                return null;
            });
        }
        return furnace.getItem(2);
    }

    @Test
    @SuppressWarnings("unchecked")
    void findSkipsALockedLastRecipeAndAnswersAnewAfterAReload(@TempDir Path dir) throws IOException {
        try (TestWorld world = TestWorld.start(dir, PACK, "Steve")) {
            var level = world.server.overworld();
            RecipeManager recipes = world.server.getRecipeManager();
            // The vanilla stick recipe, which the first rule locks; it is passed to find as the
            // last recipe used.
            var stick = (RecipeHolder<CraftingRecipe>) recipes.byKey(ResourceLocation.parse("stick")).orElseThrow();
            Ingredient planks = Ingredient.of(Items.OAK_PLANKS);
            // A 1x2 plank recipe in another namespace that also makes sticks, matching the same
            // input while falling under none of the five rules.
            var other = new RecipeHolder<CraftingRecipe>(ResourceLocation.fromNamespaceAndPath("u", "stick"),
                    new ShapedRecipe(1, 2, List.of(planks, planks), new ItemStack(Items.STICK, 2)));
            recipes.add(other);
            var input = CraftingInput.of(1, 2, List.of(new ItemStack(Items.OAK_PLANKS), new ItemStack(Items.OAK_PLANKS)));
            // With no stages, the locked last recipe is skipped and find returns the other match.
            assertEquals(Optional.of(other), RecipeGate.find(recipes.getAllRecipesFor(RecipeType.CRAFTING), stick, input, level, StageSet.EMPTY));
            Files.writeString(dir.resolve("pack/data/t/quaridex/restrictions/r.json"), "{\"rules\": []}");
            world.server.reloadResources();
            // Same call, new answer: with the rule file emptied and reloaded, the last recipe
            // itself is returned, so the earlier lock no longer applies.
            assertEquals(Optional.of(stick), RecipeGate.find(recipes.getAllRecipesFor(RecipeType.CRAFTING), stick, input, level, StageSet.EMPTY));
        }
    }

    @Test
    void aStageChangeRecomputesOpenCraftingMenus(@TempDir Path dir) {
        try (TestWorld world = TestWorld.start(dir, PACK, "Steve")) {
            ServerPlayer steve = world.player("Steve");
            SmithingMenu smithing = new SmithingMenu(2, steve.getInventory());
            steve.containerMenu = smithing;
            fill(smithing);
            // Slots 1 and 3 of the 2x2 inventory grid form a vertical pair of planks, the stick
            // recipe.
            steve.inventoryMenu.getSlot(1).set(new ItemStack(Items.OAK_PLANKS));
            steve.inventoryMenu.getSlot(3).set(new ItemStack(Items.OAK_PLANKS));
            // Both results are cleared before the grant, so anything present afterwards comes from
            // a recomputation that the grant set off.
            smithing.getSlot(3).set(ItemStack.EMPTY);
            steve.inventoryMenu.getSlot(0).set(ItemStack.EMPTY);
            world.run("/quaridex grant Steve t:a");
            // Both the open smithing menu and Steve's inventory grid were recomputed.
            assertEquals("1 minecraft:netherite_sword 4 minecraft:stick",
                    smithing.getSlot(3).getItem() + " " + steve.inventoryMenu.getSlot(0).getItem());
        }
    }

    @Test
    void placerOrFirstRealClickerOwnsAMachineAndItSmeltsWithTheirStages(@TempDir Path dir) {
        try (TestWorld world = TestWorld.start(dir, PACK, "Steve", "Alex")) {
            Player steve = world.player("Steve"), alex = world.player("Alex");
            ServerLevel level = world.server.overworld();
            // A FakePlayer stands for automation: its placement and its click do not claim a
            // machine.
            FakePlayer machine = new FakePlayer(level, new GameProfile(new UUID(0, 1), "machine"));
            AbstractFurnaceBlockEntity placed = place(level, new BlockPos(0, 1, 0), steve);
            AbstractFurnaceBlockEntity claimed = place(level, new BlockPos(1, 1, 0), machine);
            // Clicks in the order machine, Alex, Steve: the fake click is passed over, Alex is the
            // first real clicker, and Steve's later click does not take ownership.
            for (Player player : List.of(machine, alex, steve)) {
                NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, claimed.getBlockPos(), null));
            }
            world.run("/quaridex grant Alex t:a");
            assertEquals(List.of(steve.getUUID(), alex.getUUID()), List.of(BlockOwner.get(placed), BlockOwner.get(claimed)));
            // Only Alex holds t:a, so the furnace Steve placed yields air while the one Alex
            // claimed smelts one ingot.
            assertEquals("0 minecraft:air 1 minecraft:iron_ingot", smelt(placed) + " " + smelt(claimed));
        }
    }

    private static AbstractFurnaceBlockEntity place(ServerLevel level, BlockPos pos, Player player) {
        level.setBlockAndUpdate(pos, Blocks.FURNACE.defaultBlockState());
        // Posted by hand so that the ownership listener sees who placed the block.
        NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, level.getBlockState(pos), Blocks.STONE.defaultBlockState(), player));
        return (AbstractFurnaceBlockEntity) level.getBlockEntity(pos);
    }

    @Test
    void policiesAndTheInnermostContextChooseTheStages(@TempDir Path dir) {
        try (TestWorld world = TestWorld.start(dir, PACK, "Steve")) {
            Player steve = world.player("Steve");
            ServerLevel level = world.server.overworld();
            FurnaceBlockEntity unowned = new FurnaceBlockEntity(BlockPos.ZERO, Blocks.FURNACE.defaultBlockState());
            unowned.setLevel(level);
            world.run("/quaridex grant Steve t:a");
            Supplier<StageSet> current = () -> RecipeContext.current(level);
            StageSet granted = StageSet.of(List.of("t:a"));
            try {
                // With the policies the finally block restores, an unowned machine gives null;
                // AutomationPolicy.DENY then turns that into an empty set.
                assertNull(BlockOwner.stagesFor(unowned));
                ServerConfig.AUTOMATION_POLICY.set(ServerConfig.AutomationPolicy.DENY);
                assertEquals(StageSet.EMPTY, BlockOwner.stagesFor(unowned));
                ServerConfig.UNOWNED_POLICY.set(ServerConfig.Policy.DENY);
                ServerConfig.AUTOMATION_POLICY.set(ServerConfig.AutomationPolicy.ALLOW);
                // Automation ALLOW gives null again even with UNOWNED_POLICY at DENY.
                assertNull(BlockOwner.stagesFor(unowned));
                ServerConfig.AUTOMATION_POLICY.set(ServerConfig.AutomationPolicy.OWNER);
                // Under OWNER with unowned DENY and no outer context, the owner fallback applies
                // and gives an empty set.
                assertEquals(StageSet.EMPTY, RecipeContext.withOwnerIfAbsent(unowned, current));
                // An outer player context wins: withOwnerIfAbsent leaves Steve's context in place,
                // so his granted set comes back.
                assertEquals(granted, RecipeContext.withPlayer(steve, () -> RecipeContext.withOwnerIfAbsent(unowned, current)));
                // With no context and contextless ALLOW the answer is null; the crafting player
                // set next counts as a context, until creative mode makes it null.
                assertNull(current.get());
                CommonHooks.setCraftingPlayer(steve);
                assertEquals(granted, current.get());
                steve.setGameMode(GameType.CREATIVE);
                assertNull(current.get());
                CommonHooks.setCraftingPlayer(null);
                ServerConfig.CONTEXTLESS_POLICY.set(ServerConfig.Policy.DENY);
                assertEquals(StageSet.EMPTY, current.get());
                // Inside an explicit null context the answer stays null despite contextless and
                // unowned DENY, so the owner fallback is not used; a client-side level also gives
                // null.
                assertNull(RecipeContext.with(null, () -> RecipeContext.withOwnerIfAbsent(unowned, current)));
                assertNull(RecipeContext.current(Minecraft.getInstance().player.level()));
            } finally {
                // These settings are shared across tests, so they are put back even when an
                // assertion fails.
                CommonHooks.setCraftingPlayer(null);
                ServerConfig.UNOWNED_POLICY.set(ServerConfig.Policy.ALLOW);
                ServerConfig.AUTOMATION_POLICY.set(ServerConfig.AutomationPolicy.OWNER);
                ServerConfig.CONTEXTLESS_POLICY.set(ServerConfig.Policy.ALLOW);
            }
        }
    }
}
