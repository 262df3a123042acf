// Stand-in for Minecraft's Fluid: a fluid kind (source or flowing) and its block.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Fluid {
    private final boolean source;
    private final Supplier<Fluid> sourceForm;
    private final Supplier<Block> block;
    private final FluidState defaultState = new FluidState(this);

    /** sourceForm: the source fluid of a flowing one (itself for a source). */
    public Fluid(boolean source, Supplier<Fluid> sourceForm, Supplier<Block> block) {
        this.source = source;
        this.sourceForm = sourceForm;
        this.block = block;
    }

    public FluidState defaultFluidState() {
        return defaultState;
    }

    public boolean isSource(FluidState state) {
        // The state's type decides, not this fluid; in Minecraft, flowing water answers false even
        // when given a water state.
        return state.getType().source;
    }

    public Fluid getSource() {
        return sourceForm.get();
    }

    Block legacyBlock() {
        return block == null ? Blocks.AIR : block.get();
    }

    public Holder.Reference<Fluid> builtInRegistryHolder() {
        return BuiltInRegistries.FLUID.wrapAsHolder(this);
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.FLUID.getKey(this);
        return id == null ? super.toString() : id.toString();
    }
}
