// Stand-in for Minecraft's RecipeType: the kinds of recipes, registered on first use.
package net.minecraft.world.item.crafting;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only five types exist here; Minecraft also has blasting and smoking recipe types.
 */
public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = register("crafting");
    RecipeType<SmeltingRecipe> SMELTING = register("smelting");
    RecipeType<CampfireCookingRecipe> CAMPFIRE_COOKING = register("campfire_cooking");
    RecipeType<StonecutterRecipe> STONECUTTING = register("stonecutting");
    RecipeType<SmithingRecipe> SMITHING = register("smithing");

    static <T extends Recipe<?>> RecipeType<T> register(String name) {
        return BuiltInRegistries.RECIPE_TYPE.register(ResourceLocation.withDefaultNamespace(name), simple(ResourceLocation.withDefaultNamespace(name)));
    }

    static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation id) {
        return new RecipeType<>() {
            @Override
            public String toString() {
                return id.toString();
            }
        };
    }
}
