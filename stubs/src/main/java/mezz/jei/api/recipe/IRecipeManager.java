// Stand-in for JEI's IRecipeManager: the recipes JEI shows, and hiding them at runtime.
package mezz.jei.api.recipe;

import java.util.Collection;

public interface IRecipeManager {
    IRecipeCategoriesLookup createRecipeCategoryLookup();

    <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> recipeType);

    <T> void hideRecipes(RecipeType<T> recipeType, Collection<T> recipes);

    <T> void unhideRecipes(RecipeType<T> recipeType, Collection<T> recipes);
}
