package dev.quaridex.mixin.recipe;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.quaridex.api.StageSet;
import dev.quaridex.core.recipe.RecipeContext;
import dev.quaridex.core.recipe.RecipeGate;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;

/**
 * QuariDex: recipe lookups made under a recipe context skip the recipes locked for its stages.
 */
@Mixin(RecipeManager.class)
abstract class RecipeManagerMixin {

    /**
     * Every single-recipe lookup of the crafting grid, furnace and campfire ends here; a null
     * context leaves the lookup as it was.
     */
    @WrapMethod(method = "getRecipeFor(Lnet/minecraft/world/item/crafting/RecipeType;Lnet/minecraft/world/item/crafting/RecipeInput;Lnet/minecraft/world/level/Level;Lnet/minecraft/world/item/crafting/RecipeHolder;)Ljava/util/Optional;")
    private <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> quaridex$skipLocked(
            RecipeType<T> type,
            I input,
            Level level,
            @Nullable RecipeHolder<T> last,
            Operation<Optional<RecipeHolder<T>>> original
    ) {
        final StageSet stages = RecipeContext.current(level);
        if (stages == null) return original.call(type, input, level, last);
        // A locked last recipe falls through to the next unlocked match of the same type.
        return RecipeGate.find(((RecipeManager) (Object) this).getAllRecipesFor(type), last, input, level, stages);
    }

    /**
     * The list lookup of the stonecutter and smithing table leaves out the locked recipes.
     */
    @WrapMethod(method = "getRecipesFor")
    private <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> quaridex$leaveOutLocked(
            RecipeType<T> type,
            I input,
            Level level,
            Operation<List<RecipeHolder<T>>> original
    ) {
        final List<RecipeHolder<T>> found = original.call(type, input, level);
        final StageSet stages = RecipeContext.current(level);
        if (stages == null) return found;
        return found.stream().filter(recipe -> !RecipeGate.isLocked(recipe, stages, level)).toList();
    }
}
