/*
 * Wraps the RecipeBook.contains calls inside updateKnownRecipes and canCraft, so a recipe counts
 * as known only when vanilla knows it and RecipeGate does not lock it for the local player's
 * stages.
 */
package dev.quaridex.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.quaridex.api.StageSet;
import dev.quaridex.core.recipe.RecipeContext;
import dev.quaridex.core.recipe.RecipeGate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.recipebook.RecipeCollection;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.stats.RecipeBook;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Hides locked recipes in the client recipe book by treating them as unknown, checked against
 * the local player's current stages.
 */
@Mixin(RecipeCollection.class)
abstract class RecipeCollectionMixin {

    @WrapOperation(method = {"updateKnownRecipes", "canCraft"},
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/stats/RecipeBook;contains(Lnet/minecraft/world/item/crafting/RecipeHolder;)Z"))
    private boolean quaridex$hideLocked(RecipeBook book, RecipeHolder<?> recipe,
                                         Operation<Boolean> original) {
        // Recipes vanilla does not know return early, so the gate check runs only for known ones.
        if (!original.call(book, recipe)) return false;
        LocalPlayer player = Minecraft.getInstance().player;
        // Without a local player the vanilla answer stands.
        if (player == null) return true;
        StageSet stages = RecipeContext.stagesOf(player);
        // A null stage set counts as unlocked instead of hiding every recipe.
        return stages == null || !RecipeGate.isLocked(recipe, stages, player.level());
    }
}
