// Stand-in for Minecraft's Ingredient: which items fit a recipe slot (listed items or an item tag).
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.List;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

public record Ingredient(List<Item> items, @Nullable TagKey<Item> tag) {
    public static final Ingredient EMPTY = new Ingredient(List.of(), null);

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemLike::asItem).toList(), null);
    }

    public boolean isEmpty() {
        return items.isEmpty() && tag == null;
    }

    /** An empty ingredient takes only an empty slot. */
    public boolean test(ItemStack stack) {
        if (isEmpty()) return stack.isEmpty();
        return !stack.isEmpty() && (tag != null ? stack.is(tag) : items.contains(stack.getItem()));
    }
}
