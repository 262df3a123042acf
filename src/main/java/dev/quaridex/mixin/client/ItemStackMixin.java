/*
 * Injects at the head of getHoverName: when HiddenNames supplies a component for this stack, it is
 * returned and the vanilla method body is skipped; a null keeps the normal name.
 */
package dev.quaridex.mixin.client;

import dev.quaridex.client.HiddenNames;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces the hover name of a restricted item with the one supplied by {@link HiddenNames}.
 */
@Mixin(ItemStack.class)
abstract class ItemStackMixin {

    @Inject(method = "getHoverName", at = @At("HEAD"), cancellable = true)
    private void quaridex$hideRestrictedName(CallbackInfoReturnable<Component> cir) {
        // The cast through Object is needed because the mixin class is not an ItemStack at compile
        // time.
        Component hidden = HiddenNames.get((ItemStack) (Object) this);
        if (hidden != null) cir.setReturnValue(hidden);
    }
}
