// Stand-in for Minecraft's CampfireCookingRecipe: a campfire recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public class CampfireCookingRecipe extends AbstractCookingRecipe {
    public CampfireCookingRecipe(Ingredient ingredient, ItemStack result, int cookingTime) {
        // Takes no group, category or experience, unlike the game's constructor.
        super(RecipeType.CAMPFIRE_COOKING, ingredient, result, cookingTime);
    }
}
