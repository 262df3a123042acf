/*
 * Checks that locking rules reach JEI, REI and EMI on the client. It checks which items, fluids
 * and recipes each viewer leaves out, that a stage change reaches the viewers only after a delay
 * of ticks, and what /quaridex_categories reports. Each test starts a world from a data pack and
 * builds the three viewers through the nested Viewers helper. It then compares the set of hidden
 * names before and after a stage is granted. Viewers adds its EMI plugins in a static block, so
 * they are added once per class load and shared by every test.
 */
package dev.quaridex.client.viewer;

import static org.junit.jupiter.api.Assertions.*;

import dev.emi.emi.api.recipe.*;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.runtime.EmiReloadManager;
import dev.quaridex.TestWorld;
import dev.quaridex.compat.emi.QuariDexEmiPlugin;
import dev.quaridex.compat.jei.QuariDexJeiPlugin;
import dev.quaridex.compat.rei.QuariDexReiPlugin;
import host.Launcher;

import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.*;

import me.shedaniel.rei.api.client.entry.filtering.base.BasicFilteringRule;
import me.shedaniel.rei.api.client.registry.display.DisplayRegistry;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.Display;
import me.shedaniel.rei.api.common.entry.EntryStack;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.neoforge.NeoForgeTypes;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.library.JeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.material.*;
import net.neoforged.neoforge.fluids.FluidStack;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the tests in a fixed order, alphabetical by method name, so state held in static fields is
 * met in the same order on each run.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class RecipeViewersTest {
    /**
     * One restriction file with three rules, all needing stage test:a: coal as an item, lava as a
     * fluid and the iron_pickaxe recipe. Each viewer should hide exactly "coal", "lava" and
     * "recipe iron_pickaxe" until test:a is granted.
     */
    private static final Map<String, String> PACK = Map.of("test/quaridex/restrictions/r.json", """
            {"rules": [{"type": "quaridex:item", "requires": "test:a", "items": ["minecraft:coal"]},
              {"type": "quaridex:fluid", "requires": "test:a", "fluids": ["minecraft:lava"]},
              {"type": "quaridex:recipe", "requires": "test:a", "recipes": ["minecraft:iron_pickaxe"]}]}""");

    @Test
    void grantShowsAfterTheDebounce(@TempDir Path dir) {
        try (TestWorld world = TestWorld.start(dir, PACK, "Steve")) {
            Viewers viewers = Viewers.start();
            assertEquals(Set.of("JEI coal", "JEI lava", "JEI recipe iron_pickaxe", "REI coal", "REI lava",
                    "REI recipe iron_pickaxe", "EMI coal", "EMI lava", "EMI recipe iron_pickaxe"), viewers.hidden());
            // The reload count is read before the grant, so the last check proves the grant caused
            // exactly one EMI recipe reload.
            int reloads = EmiReloadManager.reloads();
            world.run("/quaridex grant Steve test:a");
            // For four ticks after the grant the old hidden set still holds, and the fifth tick
            // applies it, which pins the delay at five ticks.
            ticks(world, 4);
            assertTrue(viewers.hidden().contains("JEI coal"));
            ticks(world, 1);
            assertEquals(Set.of(), viewers.hidden());
            assertEquals(reloads + 1, EmiReloadManager.reloads());
        }
    }

    @Test
    void revertedChangeIsDroppedAndFailingListenerStopsNoOther(@TempDir Path dir) {
        try (TestWorld world = TestWorld.start(dir, PACK, "Steve")) {
            AtomicInteger runs = new AtomicInteger();
            // The throwing listener is added first; the second listener's count still rising shows
            // that one failure does not stop the others.
            ViewerRefresher.addListener(() -> { throw new IllegalStateException("test"); });
            ViewerRefresher.addListener(runs::incrementAndGet);
            // These ticks settle any refresh left from world start, and the counter is then zeroed
            // so only this test's grants are counted.
            ticks(world, 6);
            runs.set(0);
            world.run("/quaridex grant Steve test:a");
            // Revoking before the delay ends leaves the stages as they were, so no listener runs
            // during the next six ticks.
            world.run("/quaridex revoke Steve test:a");
            ticks(world, 6);
            assertEquals(0, runs.get());
            world.run("/quaridex grant Steve test:a");
            // After four ticks the listener has not run; the fifth tick gives exactly one run for
            // the one grant.
            ticks(world, 4);
            assertEquals(0, runs.get());
            ticks(world, 1);
            assertEquals(1, runs.get());
        }
    }

    @Test
    void exemptPlayerSeesEverything(@TempDir Path dir) {
        try (TestWorld world = TestWorld.start(dir, PACK, "Steve")) {
            // Creative mode makes the client player exempt, so none of the PACK rules hide
            // anything.
            Minecraft.getInstance().player.setGameMode(GameType.CREATIVE);
            assertEquals(Set.of(), Viewers.start().hidden());
        }
    }

    @Test
    void categoryRuleHidesItsRecipesAndCommandListsIt(@TempDir Path dir) {
        try (TestWorld world = TestWorld.start(dir, Map.of("test/quaridex/restrictions/r.json",
                "{\"type\": \"quaridex:viewer_category\", \"requires\": \"test:a\", \"categories\": \"test:all\"}"), "Steve")) {
            // Before any Viewers exist, the command returns 0 with a single line saying no viewer
            // has registered categories.
            assertEquals(List.of("No recipe viewer has registered its categories"), categories(world, 0));

            Viewers viewers = Viewers.start();
            // The rule names test:all, the category that holds every client recipe, so every
            // recipe is hidden in all three viewers and no item or fluid is.
            assertEquals(Viewers.recipes().stream().flatMap(r -> Stream.of("JEI ", "REI ", "EMI ")
                    .map(v -> v + "recipe " + r.id().getPath())).collect(Collectors.toSet()), viewers.hidden());
            // While locked there are two category lines for test:all, both red and both copying
            // the id on click, and only one of them carries a hidden count. The set drops line
            // order.
            assertEquals(Set.of("JEI", "  test:all (12 hidden) RED COPY_TO_CLIPBOARD test:all", "REI", "EMI",
                    "  test:all RED COPY_TO_CLIPBOARD test:all"), Set.copyOf(categories(world, 1)));

            world.run("/quaridex grant Steve test:a");
            // Five ticks pass the refresh delay; afterwards nothing is hidden and a single gray
            // line for test:all remains.
            ticks(world, 5);
            assertEquals(Set.of(), viewers.hidden());
            assertEquals(Set.of("JEI", "REI", "EMI", "  test:all GRAY COPY_TO_CLIPBOARD test:all"),
                    Set.copyOf(categories(world, 1)));
        }
    }

    /** The lines of /quaridex_categories, with colour and click where set. */
    private static List<String> categories(TestWorld world, int result) {
        List<Component> chat = Minecraft.getInstance().player.getChatMessages();
        // Chat is cleared so that only this command's lines are returned.
        chat.clear();
        // Runs the command as Steve and checks its integer result against the expected code.
        assertEquals(result, Launcher.run(world.server, "as Steve /quaridex_categories"));
        return chat.stream().map(c -> {
            ClickEvent click = c.getStyle().getClickEvent();
            // Plain lines stay as text, while clickable ones get their colour, click action and
            // value appended, e.g. "  test:all RED COPY_TO_CLIPBOARD test:all".
            return click == null ? c.getString() : c.getString() + " " + c.getStyle().getColor() + " " + click.action() + " " + click.value();
        }).toList();
    }

    /** JEI, REI and EMI with every recipe of the local client in one category. */
    static final class Viewers {
        /**
         * One id is shared by the JEI recipe type, the REI category and the EMI category, so all
         * three viewers show the same single category.
         */
        static final ResourceLocation ALL = ResourceLocation.parse("test:all");
        @SuppressWarnings({"unchecked", "rawtypes"})
        static final RecipeType<RecipeHolder<?>> TYPE = new RecipeType(ALL, RecipeHolder.class);
        static final CategoryIdentifier<Entry> REI = new CategoryIdentifier<>(ALL);
        /**
         * The ingredients every viewer is checked against; PACK locks only coal and lava, so stick
         * and water must stay visible.
         */
        static final List<Object> ENTRIES = List.of(Items.COAL, Items.STICK, Fluids.LAVA, Fluids.WATER);

        /**
         * One record serves as both the REI display and the EMI recipe. Its component name doubles
         * as REI's getBackingRecipe accessor, and both ids come from the wrapped recipe.
         */
        record Entry(RecipeHolder<?> getBackingRecipe) implements Display, EmiRecipe {
            public CategoryIdentifier<?> getCategoryIdentifier() { return REI; }
            public Optional<ResourceLocation> getDisplayLocation() { return Optional.of(getId()); }
            public EmiRecipeCategory getCategory() { return new EmiRecipeCategory(ALL); }
            public ResourceLocation getId() { return getBackingRecipe.id(); }
        }

        static {
            // Runs once when the class loads: the first plugin adds the test:all category and one
            // Entry per recipe, and the QuariDex EMI plugin is added after it.
            EmiReloadManager.addPlugin(registry -> {
                registry.addCategory(new EmiRecipeCategory(ALL));
                recipes().forEach(r -> registry.addRecipe(new Entry(r)));
            });
            EmiReloadManager.addPlugin(new QuariDexEmiPlugin());
        }

        /**
         * Each Viewers instance gets its own JEI runtime, REI filter rule and display registry,
         * while EMI stays static through EmiReloadManager.
         */
        final JeiRuntime jei = new JeiRuntime();
        final BasicFilteringRule<?> rei = new BasicFilteringRule<>();
        final DisplayRegistry displays = new DisplayRegistry();

        static Viewers start() {
            Viewers v = new Viewers();
            // JEI gets two item stacks, two one-unit fluid stacks and the category with every
            // recipe, and only then starts with the QuariDex JEI plugin.
            v.jei.addIngredientsAtRuntime(VanillaTypes.ITEM_STACK, List.of(new ItemStack(Items.COAL), new ItemStack(Items.STICK)));
            v.jei.addIngredientsAtRuntime(NeoForgeTypes.FLUID_STACK, List.of(new FluidStack(Fluids.LAVA, 1), new FluidStack(Fluids.WATER, 1)));
            v.jei.addCategory(() -> TYPE, recipes());
            v.jei.start(List.of(new QuariDexJeiPlugin()));
            QuariDexReiPlugin rei = new QuariDexReiPlugin();
            // The QuariDex REI plugin installs its item filter into the rule.
            rei.registerBasicEntryFiltering(v.rei);
            v.displays.addCategory(() -> REI);
            recipes().forEach(r -> v.displays.add(new Entry(r)));
            // The plugin's displays step runs only after every Entry has been added to the
            // registry.
            rei.registerDisplays(v.displays);
            // Reloads EMI through the plugins added in the static block.
            EmiReloadManager.reloadRecipes();
            return v;
        }

        static List<RecipeHolder<?>> recipes() {
            // Copies the client level's recipes and reads them afresh on each call, so the result
            // follows the current level.
            return List.copyOf(Minecraft.getInstance().level.getRecipeManager().getRecipes());
        }

        /** What each viewer does not show, e.g. "JEI lava", "EMI recipe stick". */
        Set<String> hidden() {
            // A TreeSet keeps the result sorted and drops duplicates.
            Set<String> out = new TreeSet<>();
            add(out, "JEI", jei.getAllItemStacks(), jei.getAllIngredients(NeoForgeTypes.FLUID_STACK), jei.createRecipeLookup(TYPE).get().toList());
            // REI items and fluids come straight from the filter's hidden list.
            rei.hidden().forEach(e -> out.add("REI " + name(e)));
            // Passing ENTRIES as shown stops add from flagging them a second time, so only recipes
            // missing from visibleDisplays are added here.
            add(out, "REI", ENTRIES, displays.visibleDisplays(REI));
            add(out, "EMI", EmiReloadManager.registry().stacks(), EmiReloadManager.registry().recipes());
            return out;
        }

        /**
         * Flags every expected name, from ENTRIES and recipes, that is absent from all the shown
         * collections. For example, JEI showing only stick and water yields "JEI coal" and "JEI
         * lava".
         */
        static void add(Set<String> out, String viewer, Collection<?>... shown) {
            Set<String> names = Stream.of(shown).flatMap(Collection::stream).map(Viewers::name).collect(Collectors.toSet());
            Stream.concat(ENTRIES.stream(), recipes().stream()).map(Viewers::name).filter(n -> !names.contains(n)).forEach(n -> out.add(viewer + " " + n));
        }

        /**
         * Unwraps stacks and viewer wrappers down to an Item, a Fluid or a recipe: an ItemStack of
         * coal gives "coal", and an Entry for minecraft:furnace gives "recipe furnace". Any other
         * object is cast to RecipeHolder.
         */
        static String name(Object o) {
            return switch (o) {
                case Item i -> BuiltInRegistries.ITEM.getKey(i).getPath();
                case Fluid f -> BuiltInRegistries.FLUID.getKey(f).getPath();
                case ItemStack s -> name(s.getItem());
                case FluidStack s -> name(s.getFluid());
                case EntryStack<?> e -> name(e.getValue());
                case EmiStack e -> name(e.getKey());
                case Entry e -> name(e.getBackingRecipe());
                default -> "recipe " + ((RecipeHolder<?>) o).id().getPath();
            };
        }
    }

    /**
     * Advances the server by n ticks through the launcher, one tick per call.
     */
    private static void ticks(TestWorld world, int n) {
        for (int i = 0; i < n; i++) Launcher.tick(world.server);
    }
}
