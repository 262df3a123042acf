/*
 * Wraps the crafting menu's static grid-change handler so that the result is computed inside
 * RecipeContext.withPlayer for the grid's player, and recipe lookups made during it can use that
 * player's stages.
 */
package dev.quaridex.mixin.recipe;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.quaridex.core.recipe.RecipeContext;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;

/**
 * QuariDex: the crafting grid's result, of the crafting table and of the inventory's 2x2 grid, is
 * computed with the grid's player as recipe context.
 */
@Mixin(CraftingMenu.class)
abstract class CraftingMenuMixin {

    /**
     * The wrapped method is static, so the wrapper is static too and gets the menu as its first
     * argument.
     */
    @WrapMethod(method = "slotChangedCraftingGrid")
    private static void quaridex$asPlayer(
            AbstractContainerMenu menu,
            Level level,
            Player player,
            CraftingContainer craftSlots,
            ResultContainer resultSlots,
            @Nullable RecipeHolder<CraftingRecipe> recipe,
            Operation<Void> original
    ) {
        // The original runs once with its arguments unchanged, including a null recipe.
        RecipeContext.withPlayer(player, () -> original.call(menu, level, player, craftSlots, resultSlots, recipe));
    }
}
