// Stand-in for Minecraft's Registry: ids to values, each with its holder and bound tags.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /**
     * Registration is never frozen here, while Minecraft's registries refuse new entries once
     * frozen.
     */
    public <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, holder);
        byValue.put(value, holder);
        return value;
    }

    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id)).map(Holder.Reference::value);
    }

    public T get(ResourceLocation id) {
        return getOptional(id).orElse(null);
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    /** The holder of a registered value; throws for a value this registry does not hold. */
    public Holder.Reference<T> wrapAsHolder(T value) {
        // An unregistered value throws here, while Minecraft's wrapAsHolder returns a direct
        // holder for it.
        Holder.Reference<T> holder = byValue.get(value);
        if (holder == null) throw new IllegalStateException("Not registered in " + key.location() + ": " + value);
        return holder;
    }

    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Set<Map.Entry<ResourceKey<T>, T>> out = new LinkedHashSet<>();
        byId.values().forEach(h -> out.add(new AbstractMap.SimpleImmutableEntry<>(h.key(), h.value())));
        return out;
    }

    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        List<Holder<T>> out = new ArrayList<>();
        for (Holder.Reference<T> holder : byId.values()) {
            if (holder.is(tag)) out.add(holder);
        }
        return out;
    }

    /** Adds the values to the tag (a data pack's tag file would do this). */
    public void bindTag(TagKey<T> tag, Collection<? extends T> values) {
        values.forEach(value -> wrapAsHolder(value).tags.add(tag));
    }

    public Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.comapFlatMap(
                id -> getOptional(id).map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key.location() + ": " + id)),
                this::getKey);
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().stream().map(Holder.Reference::value).iterator();
    }
}
