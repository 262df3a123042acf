// Stand-in for EMI's EmiRegistry: the stacks, categories and recipes of one EMI load, less what was removed.
package dev.emi.emi.api;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiStack;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * A final class here that stores removal predicates and applies them when read; EMI's EmiRegistry
 * is an interface.
 */
public final class EmiRegistry {
    private final List<EmiStack> stacks = new ArrayList<>();
    private final List<EmiRecipeCategory> categories = new ArrayList<>();
    private final List<EmiRecipe> recipes = new ArrayList<>();
    private final List<Predicate<EmiStack>> stackRemovals = new ArrayList<>();
    private final List<Predicate<EmiRecipe>> recipeRemovals = new ArrayList<>();

    public void addEmiStack(EmiStack stack) {
        stacks.add(stack);
    }

    public void addCategory(EmiRecipeCategory category) {
        categories.add(category);
    }

    public void addRecipe(EmiRecipe recipe) {
        recipes.add(recipe);
    }

    public void removeEmiStacks(Predicate<EmiStack> predicate) {
        stackRemovals.add(predicate);
    }

    public void removeRecipes(Predicate<EmiRecipe> predicate) {
        recipeRemovals.add(predicate);
    }

    /** The index: added stacks no removal predicate matches. */
    public List<EmiStack> stacks() {
        return stacks.stream().filter(s -> stackRemovals.stream().noneMatch(p -> p.test(s))).toList();
    }

    public List<EmiRecipeCategory> categories() {
        return List.copyOf(categories);
    }

    public List<EmiRecipe> recipes() {
        return recipes.stream().filter(r -> recipeRemovals.stream().noneMatch(p -> p.test(r))).toList();
    }
}
