package dev.quaridex.mixin.recipe;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.quaridex.core.recipe.RecipeContext;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;

/**
 * QuariDex: a campfire has no player interface, so the block entity is the owner
 * while it cooks.
 */
@Mixin(CampfireBlockEntity.class)
abstract class CampfireBlockEntityMixin {

    /**
     * Cooking runs each tick with no player involved, so the campfire itself becomes the owner for
     * the whole call.
     */
    @WrapMethod(method = "cookTick")
    private static void quaridex$asOwner(
            Level level,
            BlockPos pos,
            BlockState state,
            CampfireBlockEntity blockEntity,
            Operation<Void> original
    ) {
        RecipeContext.withOwner(blockEntity, () -> original.call(level, pos, state, blockEntity));
    }

    /**
     * Looks the recipe up with the campfire as owner, unless an owner (such as the
     * interacting player) is already set.
     */
    @WrapMethod(method = "getCookableRecipe")
    private Optional<RecipeHolder<CampfireCookingRecipe>> quaridex$cookableAsOwner(
            ItemStack stack,
            Operation<Optional<RecipeHolder<CampfireCookingRecipe>>> original
    ) {
        // The mixin class is not a CampfireBlockEntity at compile time, hence the cast through
        // Object. The if-absent form keeps an owner already set, such as a player set by
        // useItemOn.
        return RecipeContext.withOwnerIfAbsent((CampfireBlockEntity) (Object) this,
                () -> original.call(stack));
    }
}
