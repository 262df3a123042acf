// Stand-in for Minecraft's DataComponentPredicate: components a stack must carry with exactly these values.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record DataComponentPredicate(Map<DataComponentType<?>, Object> expected) {
    public static final DataComponentPredicate EMPTY = new DataComponentPredicate(Map.of());

    public static final Codec<DataComponentPredicate> CODEC = new Codec<>() {
        public <T> DataResult<DataComponentPredicate> decode(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                DataResult<Map<DataComponentType<?>, Object>> out = DataResult.success(new LinkedHashMap<>());
                for (Map.Entry<String, T> e : map.entrySet()) {
                    DataComponentType<?> type = ResourceLocation.read(e.getKey()).result().map(DataComponents.BY_ID::get).orElse(null);
                    if (type == null) return DataResult.error(() -> "Unknown data component: " + e.getKey());
                    out = out.flatMap(m -> type.codec().decode(ops, e.getValue()).map(v -> { m.put(type, v); return m; }));
                }
                return out.map(DataComponentPredicate::new);
            });
        }

        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encode(DataComponentPredicate input, DynamicOps<T> ops) {
            DataResult<Map<String, T>> out = DataResult.success(new LinkedHashMap<>());
            for (Map.Entry<DataComponentType<?>, Object> e : input.expected.entrySet()) {
                Codec<Object> codec = (Codec<Object>) e.getKey().codec();
                out = out.flatMap(m -> codec.encode(e.getValue(), ops).map(v -> { m.put(e.getKey().id().toString(), v); return m; }));
            }
            return out.map(ops::createMap);
        }
    };

    public boolean test(ItemStack stack) {
        for (Map.Entry<DataComponentType<?>, Object> e : expected.entrySet()) {
            if (!Objects.equals(stack.get(e.getKey()), e.getValue())) return false;
        }
        return true;
    }
}
