/*
 * Checks what the client shows for locked content, using one data pack: an iron_age stage, item
 * rules with different tooltip and name modes, a recipe rule, and block rules with disguises. Each
 * test starts a fresh world with Steve and ticks once, so the client has the synced stages, rules
 * and definitions before it asserts. The helpers post a tooltip event, read hidden names, render
 * item decorations and read block disguises, the same way the client's rendering would. Config
 * toggles are restored in finally blocks because the config values are shared across tests.
 */
package dev.quaridex.client;

import static net.minecraft.world.item.TooltipFlag.ADVANCED;
import static net.minecraft.world.item.TooltipFlag.NORMAL;
import static org.junit.jupiter.api.Assertions.*;

import dev.quaridex.TestWorld;
import dev.quaridex.core.config.ClientConfig;
import dev.quaridex.core.definition.StageDefinitions;
import dev.quaridex.core.recipe.RecipeContext;
import dev.quaridex.core.recipe.RecipeGate;
import dev.quaridex.core.restriction.RestrictionManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QuariDexClientTest {
    /**
     * Rules in r.json get ids by position, so iron_ingot's rule is t:r/0. In b.json, iron ore
     * matches both rules and the tag rule covers the other pickaxe-mineable blocks.
     */
    private static final Map<String, String> PACK = Map.of(
            "t/quaridex/stages/iron_age.json", "{\"display_name\": \"Iron Age\"}",
            "t/quaridex/restrictions/r.json", "{\"rules\": [" + item("iron_ingot", "") + ","
                    + item("diamond", ",\"tooltip\":\"append\",\"hidden_name\":\"Shiny\"") + ","
                    + item("coal", ",\"tooltip\":\"none\",\"hide_name\":false") + ","
                    + "{\"type\":\"quaridex:recipe\",\"requires\":\"t:iron_age\",\"recipes\":\"minecraft:iron_pickaxe\"}]}",
            "t/quaridex/restrictions/b.json", "{\"rules\": [" + block("minecraft:iron_ore", "stone") + ","
                    + block("#minecraft:mineable/pickaxe", "obsidian") + "]}");
    @TempDir
    Path dir;
    private TestWorld world;

    /**
     * The text in more goes inside the rule object, just before the closing brace, to add optional
     * keys.
     */
    private static String item(String item, String more) {
        return "{\"type\":\"quaridex:item\",\"requires\":\"t:iron_age\",\"items\":\"minecraft:" + item + "\"" + more + "}";
    }

    private static String block(String blocks, String disguise) {
        return "{\"type\":\"quaridex:block\",\"requires\":\"t:iron_age\",\"blocks\":\"" + blocks + "\",\"disguise_as\":\"minecraft:" + disguise + "\"}";
    }

    @BeforeEach
    void start() {
        // The list command ticks once, which delivers the login sync to the client before any test
        // runs.
        world = TestWorld.start(dir, PACK, "Steve");
        world.run("/quaridex list Steve");
    }

    @AfterEach
    void stop() {
        world.close();
    }

    private static List<String> tooltip(Item item, TooltipFlag flag) {
        // Handlers edit the list in place, so it must be mutable. "lore" shows whether a mode
        // keeps or replaces the lines after the name.
        var lines = new ArrayList<Component>(List.of(new ItemStack(item).getHoverName(), Component.literal("lore")));
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(item), Minecraft.getInstance().player, lines, flag));
        return lines.stream().map(Component::getString).toList();
    }

    /**
     * Null means the item shows its real name.
     */
    private static String hidden(Item item) {
        Component name = HiddenNames.get(new ItemStack(item));
        return name == null ? null : name.getString();
    }

    /**
     * Records the fills drawn for an item at (16, 32), which is how the lock icon shows up.
     */
    private static List<GuiGraphics.Fill> lock(Item item) {
        var graphics = new GuiGraphics();
        graphics.renderItemDecorations(new Font(), new ItemStack(item), 16, 32);
        return graphics.fills();
    }

    @Test
    void lockedItemTooltipUntilGranted() {
        // The default mode keeps the name but replaces the rest, and the requirement shows the
        // stage's display name rather than its id.
        assertEquals(List.of("Iron Ingot", "Locked", "Requires: Iron Age"), tooltip(Items.IRON_INGOT, NORMAL));
        world.run("/quaridex grant Steve t:iron_age");
        assertEquals(List.of("Iron Ingot", "lore"), tooltip(Items.IRON_INGOT, NORMAL));
    }

    @Test
    void tooltipModesAdvancedAndRequirementsOff() {
        // append keeps the existing lines and adds the lock lines after them, while coal's none
        // leaves its tooltip untouched.
        assertEquals(List.of("Diamond", "lore", "Locked", "Requires: Iron Age"), tooltip(Items.DIAMOND, NORMAL));
        assertEquals(List.of("Coal", "lore"), tooltip(Items.COAL, NORMAL));
        // The advanced flag adds the rule id, where t:r/0 is the first rule of r.json.
        assertEquals(List.of("Iron Ingot", "Locked", "Requires: Iron Age", "Rule: t:r/0"), tooltip(Items.IRON_INGOT, ADVANCED));
        ClientConfig.SHOW_REQUIREMENTS.set(false);
        try {
            assertEquals(List.of("Iron Ingot", "Locked"), tooltip(Items.IRON_INGOT, NORMAL));
        } finally {
            ClientConfig.SHOW_REQUIREMENTS.set(true);
        }
    }

    @Test
    void hiddenNameOfLockedItem() {
        assertEquals("Unfamiliar Item", hidden(Items.IRON_INGOT));
    }

    @Test
    void hiddenNameRules() throws Exception {
        assertEquals("Shiny", hidden(Items.DIAMOND));
        // Coal sets hide_name to false, so its real name shows even while it is locked.
        assertNull(hidden(Items.COAL));
        // Called from another thread, the lookup gives null.
        assertNull(CompletableFuture.supplyAsync(() -> hidden(Items.DIAMOND)).get());
        ClientConfig.HIDE_NAMES.set(false);
        try {
            assertNull(hidden(Items.DIAMOND));
        } finally {
            ClientConfig.HIDE_NAMES.set(true);
        }
    }

    @Test
    void lockIconOverLockedItems() {
        // The icon is seven fills. The fifth spans x 25 to 32 and y 35 to 40, which is offset 9 to
        // 16 and 3 to 8 from the item's corner at (16, 32).
        assertEquals(7, lock(Items.IRON_INGOT).size());
        assertEquals(new GuiGraphics.Fill(25, 35, 32, 40, 200, 0xFF202020), lock(Items.IRON_INGOT).get(4));
        assertEquals(List.of(), lock(Items.STICK));
        ClientConfig.SHOW_LOCK_ICON.set(false);
        try {
            assertEquals(List.of(), lock(Items.IRON_INGOT));
        } finally {
            ClientConfig.SHOW_LOCK_ICON.set(true);
        }
    }

    @Test
    void exemptPlayerSeesNothingLocked() {
        // Creative mode exempts the player from every lock: tooltip, name, icon and, after the
        // next tick, the disguise.
        Minecraft.getInstance().player.setGameMode(GameType.CREATIVE);
        assertEquals(List.of("Iron Ingot", "lore"), tooltip(Items.IRON_INGOT, NORMAL));
        assertNull(hidden(Items.IRON_INGOT));
        assertEquals(List.of(), lock(Items.IRON_INGOT));
        world.run("/quaridex list Steve");
        assertNull(disguise(Blocks.IRON_ORE));
    }

    @Test
    void debugScreenCountsAndListsStages() {
        // A stage with no definition can still be granted and counts like any other.
        world.run("/quaridex grant Steve t:zinc");
        world.run("/quaridex grant Steve t:iron_age");
        var overlay = Minecraft.getInstance().getDebugOverlay();
        assertEquals(List.of(), overlay.render().getRight());
        overlay.toggleOverlay();
        try {
            assertEquals(List.of("", "[QuariDex] 2 stages"), overlay.render().getRight());
            Screen.setShiftDown(true);
            // With shift held the stages are listed, t:iron_age before t:zinc, even though they
            // were granted in the opposite order.
            assertEquals(List.of("", "[QuariDex] 2 stages", "  t:iron_age", "  t:zinc"), overlay.render().getRight());
        } finally {
            overlay.toggleOverlay();
            Screen.setShiftDown(false);
        }
    }

    @Test
    void loggingOutClearsClientState() {
        var steve = world.player("Steve");
        // Steve killing a zombie records a mob discovery, so all four client stores have something
        // to clear.
        EntityType.ZOMBIE.create(steve.level()).die(DamageSource.attack(steve));
        world.run("/quaridex grant Steve t:iron_age");
        assertFalse(ClientStageCache.get().size() == 0 || RestrictionManager.client().rules().isEmpty()
                || StageDefinitions.client().all().isEmpty() || MobDiscoveries.get().isEmpty());
        // Removing Steve from the player list logs him out, and that empties the stage cache,
        // rules, definitions and discoveries.
        world.server.getPlayerList().remove(steve);
        assertTrue(ClientStageCache.get().size() == 0 && RestrictionManager.client().rules().isEmpty());
        assertTrue(StageDefinitions.client().all().isEmpty() && MobDiscoveries.get().isEmpty());
    }

    private boolean locked(String recipe) {
        var player = Minecraft.getInstance().player;
        // Looks up the recipe on the server, then tests it against the client player's stages.
        return RecipeGate.isLocked(world.server.getRecipeManager().byKey(ResourceLocation.withDefaultNamespace(recipe)).orElseThrow(),
                RecipeContext.stagesOf(player), player.level());
    }

    @Test
    void recipeBookTreatsLockedRecipesAsUnknown() {
        // The smelting recipe is locked too, although the only recipe rule names iron_pickaxe.
        assertTrue(locked("iron_pickaxe") && locked("iron_ingot_from_smelting_raw_iron"));
        world.run("/quaridex grant Steve t:iron_age");
        assertFalse(locked("iron_pickaxe"));
    }

    private static Block disguise(Block block) {
        var state = BlockDisguises.get(block);
        return state == null ? null : state.getBlock();
    }

    @Test
    void disguisedUntilGrantedRedrawnOnChange() {
        assertSame(Blocks.STONE, disguise(Blocks.IRON_ORE));
        var renderer = Minecraft.getInstance().levelRenderer;
        int redraws = renderer.redraws();
        world.run("/quaridex grant Steve t:zinc");
        // Granting a stage that no disguise depends on causes no redraw.
        assertEquals(redraws, renderer.redraws());
        world.run("/quaridex grant Steve t:iron_age");
        assertNull(disguise(Blocks.IRON_ORE));
        // Lifting the disguise causes exactly one redraw.
        assertEquals(redraws + 1, renderer.redraws());
    }

    @Test
    void firstRuleWinsAndNoSelfDisguise() {
        // Stone and diamond ore are in the pickaxe tag, so they show as obsidian. Obsidian is in
        // the tag too, but is not disguised as itself.
        assertSame(Blocks.OBSIDIAN, disguise(Blocks.STONE));
        assertSame(Blocks.OBSIDIAN, disguise(Blocks.DIAMOND_ORE));
        assertNull(disguise(Blocks.OBSIDIAN));
    }

    @Test
    void disguisesRecomputedOnRuleReload() throws Exception {
        // The rewritten file is a single rule object with no rules array. Only iron ore remains
        // covered, now disguised as dirt.
        Files.writeString(dir.resolve("pack/data/t/quaridex/restrictions/b.json"), block("minecraft:iron_ore", "dirt"));
        world.server.reloadResources();
        // Ticking once after the reload lets the new rules reach the client before the disguises
        // are read.
        world.run("/quaridex list Steve");
        assertSame(Blocks.DIRT, disguise(Blocks.IRON_ORE));
        assertNull(disguise(Blocks.STONE));
    }
}
