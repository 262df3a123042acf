// Stand-in for Minecraft's RecipeManager: recipes by id and by type (starting with a few vanilla ones), and lookups.
package net.minecraft.world.item.crafting;

import dev.quaridex.api.StageSet;
import dev.quaridex.core.recipe.RecipeContext;
import dev.quaridex.core.recipe.RecipeGate;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class RecipeManager {
    private final Map<ResourceLocation, RecipeHolder<?>> byName = new LinkedHashMap<>();

    /**
     * The game's manager starts empty and is filled from data packs on reload; this one starts
     * with these built-in recipes.
     */
    public RecipeManager() {
        Ingredient planks = Ingredient.of(Items.OAK_PLANKS), cobble = Ingredient.of(Items.COBBLESTONE), none = Ingredient.EMPTY;
        Ingredient stick = Ingredient.of(Items.STICK), iron = Ingredient.of(Items.IRON_INGOT), diamond = Ingredient.of(Items.DIAMOND);
        add("oak_planks", new ShapelessRecipe(new ItemStack(Items.OAK_PLANKS, 4), List.of(Ingredient.of(Items.OAK_LOG))));
        add("stick", new ShapedRecipe(1, 2, List.of(planks, planks), new ItemStack(Items.STICK, 4)));
        add("crafting_table", new ShapedRecipe(2, 2, List.of(planks, planks, planks, planks), new ItemStack(Items.CRAFTING_TABLE)));
        add("furnace", new ShapedRecipe(3, 3, List.of(cobble, cobble, cobble, cobble, none, cobble, cobble, cobble, cobble), new ItemStack(Items.FURNACE)));
        add("iron_pickaxe", new ShapedRecipe(3, 3, List.of(iron, iron, iron, none, stick, none, none, stick, none), new ItemStack(Items.IRON_PICKAXE)));
        add("diamond_pickaxe", new ShapedRecipe(3, 3, List.of(diamond, diamond, diamond, none, stick, none, none, stick, none), new ItemStack(Items.DIAMOND_PICKAXE)));
        add("iron_ingot_from_smelting_raw_iron", new SmeltingRecipe(Ingredient.of(Items.RAW_IRON), new ItemStack(Items.IRON_INGOT), 200));
        add("stone", new SmeltingRecipe(cobble, new ItemStack(Items.STONE), 200));
        add("cooked_beef", new SmeltingRecipe(Ingredient.of(Items.BEEF), new ItemStack(Items.COOKED_BEEF), 200));
        add("cooked_beef_from_campfire_cooking", new CampfireCookingRecipe(Ingredient.of(Items.BEEF), new ItemStack(Items.COOKED_BEEF), 600));
        add("stone_bricks_from_stone_stonecutting", new StonecutterRecipe(Ingredient.of(Items.STONE), new ItemStack(Items.STONE_BRICKS)));
        add("netherite_sword_smithing", new SmithingTransformRecipe(Ingredient.of(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE),
                Ingredient.of(Items.DIAMOND_SWORD), Ingredient.of(Items.NETHERITE_INGOT), new ItemStack(Items.NETHERITE_SWORD)));
    }

    private void add(String name, Recipe<?> recipe) {
        add(new RecipeHolder<>(ResourceLocation.withDefaultNamespace(name), recipe));
    }

    /** Adds or replaces the recipe with this id. */
    public void add(RecipeHolder<?> recipe) {
        byName.put(recipe.id(), recipe);
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return List.copyOf(byName.values());
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }

    @SuppressWarnings("unchecked")
    private <I extends RecipeInput, T extends Recipe<I>> Collection<RecipeHolder<T>> byType(RecipeType<T> type) {
        return byName.values().stream().filter(h -> h.value().getType() == type).map(h -> (RecipeHolder<T>) h).toList();
    }

    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        return List.copyOf(this.<I, T>byType(type));
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return getRecipeFor(type, input, level, null);
    }

    /** The first recipe of the type matching the input; the last one used is tried first. */
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level,
                                                                                            @Nullable RecipeHolder<T> lastRecipe) {
        // Mixin is not run here: these lookups make the calls QuariDex's RecipeManagerMixin wraps them with.
        StageSet stages = RecipeContext.current(level);
        if (stages != null) return RecipeGate.find(getAllRecipesFor(type), lastRecipe, input, level, stages);
        if (input.isEmpty()) return Optional.empty();
        if (lastRecipe != null && lastRecipe.value().getType() == type && lastRecipe.value().matches(input, level)) {
            return Optional.of(lastRecipe);
        }
        return this.<I, T>byType(type).stream().filter(h -> h.value().matches(input, level)).findFirst();
    }

    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getRecipesFor(RecipeType<T> type, I input, Level level) {
        // When the level has a stage set, recipes RecipeGate reports locked for it are dropped;
        // the game's method does no such filtering.
        StageSet stages = RecipeContext.current(level);
        // Kept in the order recipes were added; the game sorts this list by each result item's
        // description id.
        return this.<I, T>byType(type).stream().filter(h -> h.value().matches(input, level))
                .filter(h -> stages == null || !RecipeGate.isLocked(h, stages, level)).toList();
    }
}
