// Stand-in for Minecraft's SmithingTransformRecipe: turns the base into the result, keeping its data components.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record SmithingTransformRecipe(Ingredient template, Ingredient base, Ingredient addition, ItemStack result) implements SmithingRecipe {
    @Override
    public boolean matches(SmithingRecipeInput input, Level level) {
        return template.test(input.template()) && base.test(input.base()) && addition.test(input.addition());
    }

    @Override
    public ItemStack assemble(SmithingRecipeInput input, HolderLookup.Provider registries) {
        // Carries over only the base's enchantments and custom name; Minecraft copies all of the
        // base's components, then applies the result's.
        ItemStack out = result.copy();
        out.set(DataComponents.ENCHANTMENTS, input.base().get(DataComponents.ENCHANTMENTS));
        out.set(DataComponents.CUSTOM_NAME, input.base().get(DataComponents.CUSTOM_NAME));
        return out;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }
}
