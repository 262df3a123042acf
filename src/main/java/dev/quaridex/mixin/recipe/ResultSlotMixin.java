/*
 * Stops a player from taking the output of a crafting result slot on the server when the recipe
 * recorded for that output is locked for the player's stages.
 */
package dev.quaridex.mixin.recipe;

import dev.quaridex.api.StageSet;
import dev.quaridex.core.recipe.RecipeContext;
import dev.quaridex.core.recipe.RecipeGate;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.RecipeCraftingHolder;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * QuariDex: refuses taking a crafting result whose recipe is locked for the player.
 */
@Mixin(Slot.class)
abstract class ResultSlotMixin {

    @Inject(method = "mayPickup", at = @At("HEAD"), cancellable = true)
    private void quaridex$denyLocked(Player player, CallbackInfoReturnable<Boolean> cir) {
        // The injection sits in Slot, so this check limits the veto to result slots.
        if (!((Object) this instanceof ResultSlot)) return;
        // Only the server decides, so the client keeps the plain pickup check.
        if (player.level().isClientSide()) return;
        // The recipe can be read only when the slot's container records the recipe it used.
        if (!(((Slot) (Object) this).container instanceof RecipeCraftingHolder holder)) return;

        final RecipeHolder<?> used = holder.getRecipeUsed();
        final StageSet stages = RecipeContext.stagesOf(player);
        // A missing recipe or a missing stage set leaves pickup allowed.
        if (used != null && stages != null && RecipeGate.isLocked(used, stages, player.level())) {
            // Setting the return value cancels mayPickup before its own body runs.
            cir.setReturnValue(false);
        }
    }
}
