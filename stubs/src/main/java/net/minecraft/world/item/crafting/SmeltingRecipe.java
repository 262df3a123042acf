// Stand-in for Minecraft's SmeltingRecipe: a furnace recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public class SmeltingRecipe extends AbstractCookingRecipe {
    public SmeltingRecipe(Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        super(RecipeType.SMELTING, ingredient, result, experience, cookingTime);
    }
}
