package dev.quaridex.mixin.recipe;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.quaridex.core.recipe.RecipeContext;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * QuariDex: the stonecutter builds its recipe list in {@code setupRecipeList}, which
 * carries no player.
 *
 * <p>The player is captured when the menu is constructed and used as recipe context
 * while the list is built. Without a captured player the list is built unchanged.
 */
@Mixin(StonecutterMenu.class)
abstract class StonecutterMenuMixin {

    /**
     * This is set once per menu at construction. It stays null for menus built without the
     * constructor targeted below.
     */
    @Unique
    private Player quaridex$player;

    /**
     * Only the constructor taking a ContainerLevelAccess is targeted. TAIL captures the player
     * after the constructor body has run.
     */
    @Inject(
            method = "<init>(ILnet/minecraft/world/entity/player/Inventory;Lnet/minecraft/world/inventory/ContainerLevelAccess;)V",
            at = @At("TAIL")
    )
    private void quaridex$capturePlayer(
            int containerId,
            Inventory playerInventory,
            ContainerLevelAccess access,
            CallbackInfo ci
    ) {
        this.quaridex$player = playerInventory.player;
    }

    @WrapMethod(method = "setupRecipeList")
    private void quaridex$asPlayer(
            Container container,
            ItemStack stack,
            Operation<Void> original
    ) {
        // With no captured player the list is built exactly as without this mixin, rather than
        // under a null context.
        if (this.quaridex$player == null) {
            original.call(container, stack);
            return;
        }
        // Every rebuild of the list for this menu uses the same captured player.
        RecipeContext.withPlayer(this.quaridex$player, () -> original.call(container, stack));
    }
}
