// Stand-in for EMI's EmiRecipe: one recipe as EMI shows it, maybe backed by a game recipe.
package dev.emi.emi.api.recipe;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;
import org.jetbrains.annotations.Nullable;

public interface EmiRecipe {
    EmiRecipeCategory getCategory();

    @Nullable
    ResourceLocation getId();

    @Nullable
    default RecipeHolder<?> getBackingRecipe() {
        return null;
    }
}
