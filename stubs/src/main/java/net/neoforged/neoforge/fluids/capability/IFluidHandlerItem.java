// Stand-in for NeoForge's IFluidHandlerItem: the fluid tanks of an item such as a bucket.
package net.neoforged.neoforge.fluids.capability;

import net.neoforged.neoforge.fluids.FluidStack;

public interface IFluidHandlerItem {
    FluidStack getFluidInTank(int tank);
}
