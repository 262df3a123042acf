// Stand-in for Minecraft's ShapelessRecipe: ingredients in any arrangement.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record ShapelessRecipe(ItemStack result, List<Ingredient> ingredients) implements CraftingRecipe {
    @Override
    public boolean matches(CraftingInput input, Level level) {
        List<ItemStack> stacks = input.items().stream().filter(s -> !s.isEmpty()).toList();
        return stacks.size() == ingredients.size() && assign(stacks, 0, new ArrayList<>(ingredients));
    }

    // Each stack takes one remaining ingredient that accepts it, trying every choice.
    private static boolean assign(List<ItemStack> stacks, int index, List<Ingredient> left) {
        if (index == stacks.size()) return true;
        for (int i = 0; i < left.size(); i++) {
            Ingredient ingredient = left.get(i);
            if (!ingredient.test(stacks.get(index))) continue;
            left.remove(i);
            if (assign(stacks, index + 1, left)) return true;
            left.add(i, ingredient);
        }
        return false;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }
}
