// Stand-in for NeoForge's FluidStack: an amount (in millibuckets) of one fluid.
package net.neoforged.neoforge.fluids;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);
    private final Fluid fluid;
    private final int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : fluid;
    }

    public boolean isEmpty() {
        return amount <= 0 || fluid == Fluids.EMPTY;
    }

    /** Named like the fluid's block: {@code block.<namespace>.<path>} of its source form. */
    public Component getHoverName() {
        // NeoForge takes the hover name from the fluid's FluidType description instead of a block
        // translation key.
        ResourceLocation id = BuiltInRegistries.FLUID.getKey(getFluid().getSource());
        return Component.translatable("block." + id.getNamespace() + "." + id.getPath());
    }

    @Override
    public String toString() {
        return amount + " " + BuiltInRegistries.FLUID.getKey(fluid);
    }
}
