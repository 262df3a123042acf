// Stand-in for Minecraft's AbstractCookingRecipe: one ingredient cooked into a result over some ticks.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractCookingRecipe implements Recipe<SingleRecipeInput> {
    private final RecipeType<?> type;
    protected final Ingredient ingredient;
    protected final ItemStack result;
    protected final int cookingTime;

    /**
     * The game's cooking recipes also hold a group, category and experience reward, which this one
     * lacks.
     */
    protected AbstractCookingRecipe(RecipeType<?> type, Ingredient ingredient, ItemStack result, int cookingTime) {
        this.type = type;
        this.ingredient = ingredient;
        this.result = result;
        this.cookingTime = cookingTime;
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        return ingredient.test(input.item());
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public RecipeType<?> getType() {
        return type;
    }

    public int getCookingTime() {
        return cookingTime;
    }
}
