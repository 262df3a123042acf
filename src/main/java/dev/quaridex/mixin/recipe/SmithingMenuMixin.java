/*
 * Runs the smithing menu's result computation with the menu's own player as recipe context, so
 * recipe lookups made while building the result see that player.
 */
package dev.quaridex.mixin.recipe;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.quaridex.core.recipe.RecipeContext;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.ItemCombinerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SmithingMenu;

import org.spongepowered.asm.mixin.Mixin;

/**
 * QuariDex: the smithing result is computed with the menu's player as recipe context.
 */
@Mixin(SmithingMenu.class)
abstract class SmithingMenuMixin extends ItemCombinerMenu {

    /**
     * This constructor exists so the class can extend ItemCombinerMenu and read its inherited
     * player field.
     */
    private SmithingMenuMixin(MenuType<?> type, int containerId, Inventory playerInventory,
                              ContainerLevelAccess access) {
        super(type, containerId, playerInventory, access);
    }

    @WrapMethod(method = "createResult")
    private void quaridex$asPlayer(Operation<Void> original) {
        // original::call runs createResult with no arguments inside the player context.
        RecipeContext.withPlayer(this.player, original::call);
    }
}
