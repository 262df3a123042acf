// Stand-in for Minecraft's ShapedRecipe: a pattern of ingredients (mirroring allowed).
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record ShapedRecipe(int width, int height, List<Ingredient> pattern, ItemStack result) implements CraftingRecipe {
    @Override
    public boolean matches(CraftingInput input, Level level) {
        return input.width() == width && input.height() == height && (fits(input, false) || fits(input, true));
    }

    private boolean fits(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Ingredient cell = pattern.get((mirrored ? width - 1 - x : x) + y * width);
                if (!cell.test(input.getItem(x, y))) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }
}
