// Stand-in for Minecraft's ItemSubPredicate: an extra, typed test on an item stack.
package net.minecraft.advancements.critereon;

import com.mojang.serialization.Codec;

import net.minecraft.world.item.ItemStack;

public interface ItemSubPredicate {
    boolean matches(ItemStack stack);

    record Type<T extends ItemSubPredicate>(Codec<T> codec) {
    }
}
