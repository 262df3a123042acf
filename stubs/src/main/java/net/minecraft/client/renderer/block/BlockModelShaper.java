// Stand-in for Minecraft's BlockModelShaper: the model of each block state, from a per-state cache.
package net.minecraft.client.renderer.block;

import java.util.Map;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelShaper {
    private Map<BlockState, BakedModel> modelByStateCache = Map.of();
    private final BakedModel missingModel;

    public BlockModelShaper(BakedModel missingModel) {
        this.missingModel = missingModel;
    }

    public BakedModel getBlockModel(BlockState state) {
        BakedModel model = modelByStateCache.get(state);
        return model == null ? missingModel : model;
    }
}
