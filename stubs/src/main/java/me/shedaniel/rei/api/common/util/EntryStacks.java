// Stand-in for REI's EntryStacks: makes entries of item stacks and fluids.
package me.shedaniel.rei.api.common.util;

import me.shedaniel.rei.api.common.entry.EntryStack;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;

public final class EntryStacks {
    private EntryStacks() {}

    public static EntryStack<ItemStack> of(ItemStack stack) {
        return new EntryStack<>(stack, stack.getItem());
    }

    public static EntryStack<Fluid> of(Fluid fluid) {
        return new EntryStack<>(fluid, fluid);
    }
}
