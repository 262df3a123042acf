package dev.quaridex.client.viewer;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.runtime.EmiReloadManager;
import dev.quaridex.compat.emi.QuariDexEmiPlugin;
import dev.quaridex.compat.jei.QuariDexJeiPlugin;
import dev.quaridex.compat.rei.QuariDexReiPlugin;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

/** JEI, REI and EMI started on the local client's crafting recipes, one category each, as their hosts start them. */
final class Viewers {
    static final ResourceLocation CRAFTING = ResourceLocation.withDefaultNamespace("crafting");
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static final RecipeType<RecipeHolder<?>> TYPE = new RecipeType(CRAFTING, RecipeHolder.class);
    private static final List<Object> ENTRIES = List.of(Items.IRON_INGOT, Items.STICK, Fluids.LAVA, Fluids.WATER);

    /** A crafting recipe as REI's display and EMI's recipe. */
    private record Entry(RecipeHolder<?> getBackingRecipe) implements Display, EmiRecipe {
        public CategoryIdentifier<?> getCategoryIdentifier() { return new CategoryIdentifier<>(CRAFTING); }
        public Optional<ResourceLocation> getDisplayLocation() { return Optional.of(getId()); }
        public EmiRecipeCategory getCategory() { return new EmiRecipeCategory(CRAFTING); }
        public ResourceLocation getId() { return getBackingRecipe.id(); }
    }

    static {
        EmiReloadManager.addPlugin(registry -> {
            registry.addCategory(new EmiRecipeCategory(CRAFTING));
            recipes().forEach(r -> registry.addRecipe(new Entry(r)));
        });
        EmiReloadManager.addPlugin(new QuariDexEmiPlugin());
    }

    final JeiRuntime jei = new JeiRuntime();
    final BasicFilteringRule<?> rei = new BasicFilteringRule<>();
    final DisplayRegistry displays = new DisplayRegistry();

    static Viewers start() {
        Viewers v = new Viewers();
        v.jei.addIngredientsAtRuntime(VanillaTypes.ITEM_STACK, List.of(new ItemStack(Items.IRON_INGOT), new ItemStack(Items.STICK)));
        v.jei.addIngredientsAtRuntime(NeoForgeTypes.FLUID_STACK, List.of(new FluidStack(Fluids.LAVA, 1000), new FluidStack(Fluids.WATER, 1000)));
        v.jei.addCategory(() -> TYPE, recipes());
        v.jei.start(List.of(new QuariDexJeiPlugin()));
        QuariDexReiPlugin rei = new QuariDexReiPlugin();
        rei.registerBasicEntryFiltering(v.rei);
        v.displays.addCategory(() -> new CategoryIdentifier<>(CRAFTING));
        recipes().forEach(r -> v.displays.add(new Entry(r)));
        rei.registerDisplays(v.displays);
        EmiReloadManager.reloadRecipes();
        return v;
    }

    static List<RecipeHolder<?>> recipes() {
        return List.copyOf(Minecraft.getInstance().level.getRecipeManager().byType(net.minecraft.world.item.crafting.RecipeType.CRAFTING));
    }

    /** "VIEWER name" for each of the entries and crafting recipes a viewer does not show now. */
    Set<String> hidden() {
        Set<String> out = new TreeSet<>();
        add(out, "JEI", Stream.of(jei.getAllItemStacks(), jei.getAllIngredients(NeoForgeTypes.FLUID_STACK), jei.createRecipeLookup(TYPE).get().toList()));
        rei.hidden().forEach(e -> out.add("REI " + name(e)));
        add(out, "REI", Stream.of(ENTRIES, displays.visibleDisplays(new CategoryIdentifier<>(CRAFTING))));
        add(out, "EMI", Stream.of(EmiReloadManager.registry().stacks(), EmiReloadManager.registry().recipes()));
        return out;
    }

    private static void add(Set<String> out, String viewer, Stream<? extends Collection<?>> shown) {
        Set<String> names = shown.flatMap(Collection::stream).map(Viewers::name).collect(Collectors.toSet());
        Stream.concat(ENTRIES.stream(), recipes().stream()).map(Viewers::name).filter(n -> !names.contains(n)).forEach(n -> out.add(viewer + " " + n));
    }

    private static String name(Object o) {
        return switch (o) {
            case Item i -> BuiltInRegistries.ITEM.getKey(i).getPath();
            case Fluid f -> BuiltInRegistries.FLUID.getKey(f).getPath();
            case ItemStack s -> name(s.getItem());
            case FluidStack s -> name(s.getFluid());
            case EntryStack<?> e -> name(e.getValue());
            case EmiStack e -> name(e.getKey());
            case RecipeHolder<?> r -> "recipe " + r.id().getPath();
            case Entry e -> name(e.getBackingRecipe());
            default -> o.toString();
        };
    }
}
