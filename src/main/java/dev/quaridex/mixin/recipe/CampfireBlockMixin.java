/*
 * Wraps the campfire block's item-use handler so that the interacting player is the recipe context
 * for the whole call. Any recipe lookup reached while the player places an item on the campfire
 * therefore runs with that player in context.
 */
package dev.quaridex.mixin.recipe;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.quaridex.core.recipe.RecipeContext;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;

/**
 * QuariDex: using an item on a campfire runs with the interacting player as
 * recipe context.
 */
@Mixin(CampfireBlock.class)
abstract class CampfireBlockMixin {

    /**
     * Wrapping the whole method, rather than one call inside it, covers every recipe lookup that
     * useItemOn reaches.
     */
    @WrapMethod(method = "useItemOn")
    private ItemInteractionResult quaridex$asPlayer(
            ItemStack stack,
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            InteractionHand hand,
            BlockHitResult hit,
            Operation<ItemInteractionResult> original
    ) {
        // The original runs with unchanged arguments and its result is returned as-is, so only the
        // context changes, not the interaction outcome.
        return RecipeContext.withPlayer(player,
                () -> original.call(stack, state, level, pos, player, hand, hit));
    }
}
