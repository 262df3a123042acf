// Stand-in for Minecraft's RecipeCraftingHolder: a container that remembers the recipe behind its result.
package net.minecraft.world.inventory;

import net.minecraft.world.item.crafting.RecipeHolder;

import org.jetbrains.annotations.Nullable;

public interface RecipeCraftingHolder {
    void setRecipeUsed(@Nullable RecipeHolder<?> recipe);

    @Nullable
    RecipeHolder<?> getRecipeUsed();
}
