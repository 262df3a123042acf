// Stand-in for Minecraft's ItemPredicate: items, count, components and sub-predicates a stack must match.
package net.minecraft.advancements.critereon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponentPredicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record ItemPredicate(Optional<HolderSet<Item>> items, MinMaxBounds.Ints count, DataComponentPredicate components,
                            Map<ItemSubPredicate.Type<?>, ItemSubPredicate> subPredicates) {
    /** "items", "count" and "components"; sub-predicates are not read (none are registered in the stand-in). */
    public static final Codec<ItemPredicate> CODEC = RecordCodecBuilder.create(i -> i.group(
            HolderSetCodec.of(BuiltInRegistries.ITEM).optionalFieldOf("items").forGetter(ItemPredicate::items),
            MinMaxBounds.Ints.CODEC.optionalFieldOf("count", MinMaxBounds.Ints.ANY).forGetter(ItemPredicate::count),
            DataComponentPredicate.CODEC.optionalFieldOf("components", DataComponentPredicate.EMPTY).forGetter(ItemPredicate::components)
    ).apply(i, (items, count, components) -> new ItemPredicate(items, count, components, Map.of())));

    public boolean test(ItemStack stack) {
        if (items.isPresent() && !items.get().contains(stack.getItemHolder())) return false;
        if (!count.matches(stack.getCount()) || !components.test(stack)) return false;
        for (ItemSubPredicate sub : subPredicates.values()) {
            if (!sub.matches(stack)) return false;
        }
        return true;
    }
}
