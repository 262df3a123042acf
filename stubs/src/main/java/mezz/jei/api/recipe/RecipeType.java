// Stand-in for JEI's RecipeType: names a recipe category and the class of its recipes.
package mezz.jei.api.recipe;

import net.minecraft.resources.ResourceLocation;

public record RecipeType<T>(ResourceLocation uid, Class<? extends T> recipeClass) {
    public ResourceLocation getUid() {
        return uid;
    }
}
