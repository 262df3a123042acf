package dev.quaridex.mixin.recipe;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.quaridex.core.recipe.RecipeContext;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;

/**
 * QuariDex: runs the furnace tick with the block entity as recipe owner.
 *
 * <p>The cook time lookup is wrapped too, so it resolves its recipe under the same
 * owner when it is called outside the tick.
 */
@Mixin(AbstractFurnaceBlockEntity.class)
abstract class AbstractFurnaceBlockEntityMixin {

    /**
     * The tick is static, so the furnace arrives as a parameter; wrapping the whole call makes
     * every recipe lookup inside it see the furnace as owner.
     */
    @WrapMethod(method = "serverTick")
    private static void quaridex$asOwner(
            Level level,
            BlockPos pos,
            BlockState state,
            AbstractFurnaceBlockEntity blockEntity,
            Operation<Void> original
    ) {
        RecipeContext.withOwner(blockEntity, () -> original.call(level, pos, state, blockEntity));
    }

    /**
     * Sets the block entity as owner unless an owner is already in place.
     */
    @WrapMethod(method = "getTotalCookTime")
    private static int quaridex$cookTimeAsOwner(Level level, AbstractFurnaceBlockEntity blockEntity,
                                                 Operation<Integer> original) {
        // This uses the if-absent form so an owner already set by an enclosing call, such as the
        // tick above, is kept rather than replaced.
        return RecipeContext.withOwnerIfAbsent(blockEntity,
                () -> original.call(level, blockEntity));
    }
}
