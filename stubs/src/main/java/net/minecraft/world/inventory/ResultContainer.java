// Stand-in for Minecraft's ResultContainer: the one-slot result of a crafting menu, with the recipe used.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.jetbrains.annotations.Nullable;

public class ResultContainer implements Container, RecipeCraftingHolder {
    private ItemStack result = ItemStack.EMPTY;
    @Nullable private RecipeHolder<?> recipeUsed;

    @Override
    public int getContainerSize() {
        return 1;
    }

    @Override
    public ItemStack getItem(int slot) {
        return result;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        result = stack;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack taken = result;
        result = ItemStack.EMPTY;
        return taken;
    }

    @Override
    public void setRecipeUsed(@Nullable RecipeHolder<?> recipe) {
        recipeUsed = recipe;
    }

    @Nullable
    @Override
    public RecipeHolder<?> getRecipeUsed() {
        return recipeUsed;
    }
}
