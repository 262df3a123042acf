// Stand-in for NeoForge's FluidUtil: fluid handlers of items; a bucket holds 1000 mB of its fluid, or nothing.
package net.neoforged.neoforge.fluids;

import java.util.Optional;

import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

public final class FluidUtil {
    private FluidUtil() {}

    public static Optional<IFluidHandlerItem> getFluidHandler(ItemStack stack) {
        if (!(stack.getItem() instanceof BucketItem bucket)) return Optional.empty();
        FluidStack content = new FluidStack(bucket.getFluid(), 1000);
        return Optional.of(tank -> tank == 0 ? content : FluidStack.EMPTY);
    }

    public static Optional<FluidStack> getFluidContained(ItemStack stack) {
        return getFluidHandler(stack).map(h -> h.getFluidInTank(0)).filter(f -> !f.isEmpty());
    }
}
