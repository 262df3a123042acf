// Stand-in for Minecraft's RecipeCollection: one recipe-book group, which of its recipes are known and craftable.
package net.minecraft.client.gui.screens.recipebook;

import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.stats.RecipeBook;
import net.minecraft.world.item.crafting.RecipeHolder;

public class RecipeCollection {
    private final List<RecipeHolder<?>> recipes;
    private final Set<RecipeHolder<?>> known = new java.util.HashSet<>();
    private final Set<RecipeHolder<?>> craftable = new java.util.HashSet<>();

    public RecipeCollection(List<RecipeHolder<?>> recipes) {
        this.recipes = List.copyOf(recipes);
    }

    public void updateKnownRecipes(RecipeBook book) {
        known.clear();
        for (RecipeHolder<?> recipe : recipes) if (book.contains(recipe)) known.add(recipe);
    }

    /** hasIngredients stands for the player's stacked contents. */
    public void canCraft(Predicate<RecipeHolder<?>> hasIngredients, RecipeBook book) {
        craftable.clear();
        for (RecipeHolder<?> recipe : recipes)
            if (book.contains(recipe) && hasIngredients.test(recipe)) craftable.add(recipe);
    }
}
