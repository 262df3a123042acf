// Stand-in for Minecraft's FluidState: a fluid in the world (one state per fluid here).
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public Fluid getType() {
        return fluid;
    }

    public boolean isEmpty() {
        return fluid == Fluids.EMPTY;
    }

    public BlockState createLegacyBlock() {
        return fluid.legacyBlock().defaultBlockState();
    }
}
