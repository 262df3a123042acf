// Stand-in for Minecraft's ItemEnchantments: enchantments with their levels, as an item component.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public record ItemEnchantments(Map<Holder<Enchantment>, Integer> enchantments) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    private static final Codec<Holder<Enchantment>> HOLDER_CODEC = ResourceLocation.CODEC.comapFlatMap(
            id -> BuiltInRegistries.ENCHANTMENT.getHolder(id).<DataResult<Holder<Enchantment>>>map(DataResult::success)
                    .orElseGet(() -> DataResult.error(() -> "Unknown enchantment: " + id)),
            holder -> holder.unwrapKey().orElseThrow().location());
    public static final Codec<ItemEnchantments> CODEC = Codec.unboundedMap(HOLDER_CODEC, Codec.intRange(1, 255))
            .xmap(ItemEnchantments::new, ItemEnchantments::enchantments);

    public ItemEnchantments {
        enchantments = Collections.unmodifiableMap(new LinkedHashMap<>(enchantments));
    }

    public Set<Holder<Enchantment>> keySet() {
        return enchantments.keySet();
    }

    public static final class Mutable {
        private final Map<Holder<Enchantment>, Integer> levels;

        public Mutable(ItemEnchantments from) {
            levels = new LinkedHashMap<>(from.enchantments);
        }

        public void set(Holder<Enchantment> enchantment, int level) {
            // Levels above 255 are stored as given here; Minecraft caps a set level at 255.
            if (level <= 0) levels.remove(enchantment);
            else levels.put(enchantment, level);
        }

        public ItemEnchantments toImmutable() {
            return new ItemEnchantments(levels);
        }
    }
}
