/*
 * Checks the KubeJS bridge in three ways. A server script adds restrictions and stages through the
 * QuariDex events, and the QuariDex binding reads and changes stages. Stage changes are heard both
 * by QuariDex's own events and by KubeJS's stage events. The handlers are hooked once, before all
 * tests, and forward the restrictions event to the static script field. So each test sets its
 * script before reloading, and heard events pile up in one shared list in firing order.
 */
package dev.quaridex.compat.kubejs;

import static dev.latvian.mods.kubejs.script.ScriptType.SERVER;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.serialization.JsonOps;

import dev.latvian.mods.kubejs.event.EventHandler;
import dev.latvian.mods.kubejs.event.TargetedEventHandler;
import dev.latvian.mods.kubejs.player.StageChangedEvent;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugins;
import dev.latvian.mods.kubejs.plugin.builtin.event.PlayerEvents;
import dev.latvian.mods.kubejs.stages.StageEvents;
import dev.latvian.mods.kubejs.stages.Stages;
import dev.quaridex.TestWorld;
import dev.quaridex.api.restriction.Restriction;
import dev.quaridex.core.restriction.RestrictionManager;
import host.Launcher;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

@SuppressWarnings("unchecked")
class KubeJSCompatTest {
    /**
     * Swapped by each test and read on every restrictions event, so a change takes effect at the
     * next reload.
     */
    static Consumer<RestrictionsKubeEvent> script = e -> {};
    /**
     * Log of heard stage events, such as "granted Steve+" or "removed Alex".
     */
    static final List<String> heard = new ArrayList<>();

    @BeforeAll
    static void scripts() {
        Launcher.boot("kubejs", "ftbteams", "curios");
        // The global binding named QuariDex must resolve to QuariDexJS.
        assertEquals(QuariDexJS.class, KubeJSPlugins.BINDINGS.bindings().get("QuariDex"));
        Map<String, EventHandler> events = KubeJSPlugins.EVENTS.groups().get("QuariDexEvents").getHandlers();
        events.get("restrictions").listen(SERVER, e -> script.accept((RestrictionsKubeEvent) e));
        // Every load creates stage test:iron with test:stone as its requirement, which is why
        // granting test:iron later also yields test:stone.
        events.get("stages").listen(SERVER, e -> ((StagesKubeEvent) e).create("test:iron").requires("test:stone"));
        for (String name : List.of("granted", "revoked"))
            ((TargetedEventHandler<String>) events.get(name)).listen(SERVER, "test:iron", e -> {
                ServerPlayer player = ((StageChangeKubeEvent) e).getPlayer();
                boolean has = ((StageChangeKubeEvent) e).getPlayerStages().contains("test:iron");
                // A "+" is appended when the player's stages hold test:iron while the handler
                // runs, and "null" is written when the event has no player.
                heard.add(name + " " + (player == null ? null : player.getScoreboardName()) + (has ? "+" : ""));
            });
        // KubeJS's own stage events, to check that QuariDex changes reach them.
        PlayerEvents.STAGE_ADDED.listen(SERVER, "test:iron", e -> heard.add("added " + ((StageChangedEvent) e).getPlayer().getScoreboardName()));
        PlayerEvents.STAGE_REMOVED.listen(SERVER, "test:iron", e -> heard.add("removed " + ((StageChangedEvent) e).getPlayer().getScoreboardName()));
    }

    @Test
    void scriptsAddRulesAndStagesAndHearChanges(@TempDir Path dir) {
        // Each builder chain becomes one rule, and the rules are checked below in the order they
        // were added.
        script = e -> {
            e.add(Map.of("type", "quaridex:entity", "requires", "test:iron", "entities", "minecraft:pig",
                    "actions", Map.of("spawn", Map.of("range", 16.0))));
            e.item(List.of("minecraft:iron_ingot")).except("minecraft:stick").only("use", "hold").allow("use").hold("destroy")
                    .hideName("Mystery").showName().tooltip("append").message("No iron").requires("test:iron");
            e.item("minecraft:diamond").requires(List.of("test:iron", "test:stone"));
            e.recipe("minecraft:furnace").requires("test:iron");
            e.recipeOutput("minecraft:iron_ingot").requires("test:iron");
            e.recipeType("minecraft:smelting").showInViewers().requires("test:iron");
            e.block("minecraft:diamond_ore").disguiseAs("minecraft:stone").requires("test:iron");
            e.dimension(List.of("minecraft:the_nether")).requires("test:iron");
            e.entity("minecraft:zombie").allowAttack().allowInteract().preventSpawn(8).requires("test:iron");
        };
        try (TestWorld world = TestWorld.start(dir, Map.of(), "Steve", "Alex")) {
            // The reload runs the script, so its rules are loaded.
            world.server.reloadResources();
            // Each loaded rule is encoded back to JSON and compared in order. The expected strings
            // show how the builders map. Range 16.0 encodes as 16. showName() after
            // hideName("Mystery") sets hide_name to false but keeps hidden_name. Two required
            // stages stay an array. preventSpawn(8) becomes a spawn range of 8.
            assertEquals(List.of(
                    "{\"type\":\"quaridex:entity\",\"requires\":\"test:iron\",\"entities\":[\"minecraft:pig\"],\"actions\":{\"spawn\":{\"range\":16}}}",
                    "{\"type\":\"quaridex:item\",\"requires\":\"test:iron\",\"items\":\"minecraft:iron_ingot\",\"except\":\"minecraft:stick\",\"actions\":{\"pickup\":false,\"use\":false,\"place\":false,\"attack\":false,\"mine\":false,\"equip\":false,\"hold\":\"destroy\",\"craft\":false,\"viewer\":\"show\"},\"hide_name\":false,\"hidden_name\":\"Mystery\",\"tooltip\":\"append\",\"message\":\"No iron\"}",
                    "{\"type\":\"quaridex:item\",\"requires\":[\"test:iron\",\"test:stone\"],\"items\":\"minecraft:diamond\"}",
                    "{\"type\":\"quaridex:recipe\",\"requires\":\"test:iron\",\"recipes\":[\"minecraft:furnace\"]}",
                    "{\"type\":\"quaridex:recipe\",\"requires\":\"test:iron\",\"outputs\":\"minecraft:iron_ingot\"}",
                    "{\"type\":\"quaridex:recipe\",\"requires\":\"test:iron\",\"recipe_types\":[\"minecraft:smelting\"],\"viewer\":\"show\"}",
                    "{\"type\":\"quaridex:block\",\"requires\":\"test:iron\",\"blocks\":[\"minecraft:diamond_ore\"],\"disguise_as\":\"minecraft:stone\"}",
                    "{\"type\":\"quaridex:dimension\",\"requires\":\"test:iron\",\"dimensions\":[\"minecraft:the_nether\"]}",
                    "{\"type\":\"quaridex:entity\",\"requires\":\"test:iron\",\"entities\":[\"minecraft:zombie\"],\"actions\":{\"attack\":false,\"interact\":false,\"spawn\":{\"range\":8}}}"),
                    RestrictionManager.server().rules().values().stream()
                            .map(r -> Restriction.CODEC.encodeStart(JsonOps.INSTANCE, r).getOrThrow().toString()).toList());

            ServerPlayer steve = world.player("Steve");
            ItemStack diamond = new ItemStack(Items.DIAMOND);
            // The diamond needs both test:iron and test:stone, so it is locked with or without a
            // named action.
            assertTrue(QuariDexJS.isLocked(steve, diamond) && QuariDexJS.isLocked(steve, diamond, "use"));
            heard.clear();
            assertTrue(QuariDexJS.grant(steve, "test:iron"));
            // Granting test:iron also brought test:stone, the stage it requires.
            assertEquals(Set.of("test:stone", "test:iron"), QuariDexJS.stages(steve));
            assertTrue(QuariDexJS.has(steve, "test:iron") && QuariDexJS.test(steve, List.of("test:stone", "test:iron")));
            assertFalse(QuariDexJS.isLocked(steve, diamond) || QuariDexJS.test(steve, "test:gold"));
            assertTrue(QuariDexJS.revoke(steve, "test:iron"));
            // Both team calls return false here.
            assertFalse(QuariDexJS.grantTeam(steve, "test:iron") || QuariDexJS.revokeTeam(steve, "test:iron"));
            QuariDexJS.clear(steve);
            assertEquals(Set.of(), QuariDexJS.stages(steve));
            // Global grant, check and revoke each return true in turn.
            assertTrue(QuariDexJS.grantGlobal("test:iron") && QuariDexJS.hasGlobal("test:iron") && QuariDexJS.revokeGlobal("test:iron"));

            // KubeJS's own view of Steve's stages; adding and removing through it changes the
            // QuariDex stages.
            Stages stages = StageEvents.get(steve);
            assertTrue(stages.add("test:iron") && QuariDexJS.has(steve, "test:iron"));
            assertTrue(stages.getAll().contains("test:stone") && stages.remove("test:iron"));
            // After Alex leaves the player list, granting him fires "granted" with no player and
            // fires no KubeJS "added" event.
            world.server.getPlayerList().remove(world.player("Alex"));
            world.run("/quaridex grant Alex test:iron");
            // The trace runs as follows. grant and revoke give the first four entries. The global
            // pair gives granted and added for both players, then revoked and removed. The KubeJS
            // add and remove give the next four, and the offline grant gives "granted null".
            // Granted entries carry "+" and revoked ones never do, so the handlers run after the
            // change. clear and the team calls add nothing.
            assertEquals(List.of("granted Steve+", "added Steve", "revoked Steve", "removed Steve",
                    "granted Steve+", "granted Alex+", "added Steve", "added Alex",
                    "revoked Steve", "revoked Alex", "removed Steve", "removed Alex",
                    "granted Steve+", "added Steve", "revoked Steve", "removed Steve", "granted null"), heard);
        }
    }

    @Test
    void badScriptDataIsRefused(@TempDir Path dir) {
        try (TestWorld world = TestWorld.start(dir, Map.of(), "Steve")) {
            List<String> errors = new ArrayList<>();
            script = e -> {
                // Three bad inputs: an unknown rule type, a non-string block and a malformed stage
                // id. Each must throw IllegalArgumentException, and the messages are kept for the
                // checks after the reload.
                for (Runnable bad : List.<Runnable>of(() -> e.add(Map.of("type", "quaridex:nope")), () -> e.block(2.5),
                        () -> QuariDexJS.test(world.player("Steve"), "Bad*Id")))
                    errors.add(assertThrows(IllegalArgumentException.class, bad::run).getMessage());
                // A rule left without requires(...) makes the whole reload fail with the message
                // checked below.
                e.item("minecraft:stick");
            };
            assertEquals("Restriction is missing .requires(...)",
                    assertThrows(IllegalArgumentException.class, world.server::reloadResources).getMessage());
            assertEquals("Invalid restriction: Unknown restriction type quaridex:nope", errors.get(0));
            assertTrue(errors.get(1).startsWith("Invalid blocks: ") && errors.get(2).contains("Invalid stage id: Bad*Id"));
        } finally {
            // Restores the no-op script, since the field is static and shared with the other
            // tests.
            script = e -> {};
        }
    }
}
