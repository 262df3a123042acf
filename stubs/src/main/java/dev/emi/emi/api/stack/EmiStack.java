// Stand-in for EMI's EmiStack: an item or fluid entry, keyed by its item or fluid.
package dev.emi.emi.api.stack;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;

public final class EmiStack {
    private final Object key;
    private final ItemStack stack;

    private EmiStack(Object key, ItemStack stack) {
        this.key = key;
        this.stack = stack;
    }

    public static EmiStack of(ItemStack stack) {
        return new EmiStack(stack.getItem(), stack.copy());
    }

    public static EmiStack of(Fluid fluid) {
        return new EmiStack(fluid, ItemStack.EMPTY);
    }

    public Object getKey() {
        return key;
    }

    /** The item stack, or an empty one for a fluid. */
    public ItemStack getItemStack() {
        return stack.copy();
    }
}
