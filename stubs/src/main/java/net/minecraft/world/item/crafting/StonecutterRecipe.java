// Stand-in for Minecraft's StonecutterRecipe: one item cut into a result (it matches as a cooking recipe does, taking no time).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public class StonecutterRecipe extends AbstractCookingRecipe {
    public StonecutterRecipe(Ingredient ingredient, ItemStack result) {
        super(RecipeType.STONECUTTING, ingredient, result, 0);
    }
}
