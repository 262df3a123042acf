// Stand-in for EMI's EmiRecipeCategory: a category of recipes, by id.
package dev.emi.emi.api.recipe;

import net.minecraft.resources.ResourceLocation;

public class EmiRecipeCategory {
    private final ResourceLocation id;

    public EmiRecipeCategory(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }
}
