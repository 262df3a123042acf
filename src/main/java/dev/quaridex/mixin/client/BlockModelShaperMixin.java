package dev.quaridex.mixin.client;

import dev.quaridex.client.BlockDisguises;

import java.util.Map;

import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Swaps the model of a disguised block for its disguise's, taken from the same per-state model
 * cache. If the disguise has no cached model, the original lookup runs unchanged.
 */
@Mixin(BlockModelShaper.class)
abstract class BlockModelShaperMixin {

    @Shadow private Map<BlockState, BakedModel> modelByStateCache;

    @Inject(method = "getBlockModel", at = @At("HEAD"), cancellable = true)
    private void quaridex$disguise(BlockState state, CallbackInfoReturnable<BakedModel> cir) {
        BlockState disguise = BlockDisguises.get(state.getBlock());
        if (disguise == null) return;
        // The cache is read directly instead of calling getBlockModel, so this injection is not
        // re-entered for the disguise state.
        BakedModel model = this.modelByStateCache.get(disguise);
        // With no cached model for the disguise, the original model lookup runs as usual.
        if (model != null) cir.setReturnValue(model);
    }
}
