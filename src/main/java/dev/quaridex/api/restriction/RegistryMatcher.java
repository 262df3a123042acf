/*
 * Turns strings from data into predicates over registry holders. A plain id picks one entry, a "#"
 * prefix picks a tag of the given registry, and an "@" prefix picks every entry in a mod's
 * namespace. codec and listCodec wrap parse for one registry, and anyMatch reports whether any
 * matcher in a list accepts a holder. The sealed interface limits implementations to the three
 * records below.
 */
package dev.quaridex.api.restriction;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * Selects registry entries by id, by tag, or by mod.
 *
 * <p>Written as {@code "domain:path"} for one entry, {@code "#domain:path"} for
 * a tag, and {@code "@modid"} for everything a mod registers.
 */
public sealed interface RegistryMatcher<T> {

    boolean matches(Holder<T> holder);

    static <T> Codec<RegistryMatcher<T>> codec(ResourceKey<? extends Registry<T>> registry) {
        // Decoding can fail through parse, while encoding uses toString, so each matcher writes
        // back the string form it was read from.
        return Codec.STRING.comapFlatMap(raw -> parse(registry, raw), RegistryMatcher::toString);
    }

    static <T> Codec<List<RegistryMatcher<T>>> listCodec(ResourceKey<? extends Registry<T>> registry) {
        Codec<RegistryMatcher<T>> single = codec(registry);
        // A single string is wrapped in a one-element list, and encoding always writes the list
        // form.
        return Codec.either(single.listOf(), single).xmap(
                either -> either.map(l -> l, List::of),
                Either::left
        );
    }

    static <T> boolean anyMatch(List<RegistryMatcher<T>> matchers, Holder<T> holder) {
        for (RegistryMatcher<T> matcher : matchers) {
            if (matcher.matches(holder)) {
                return true;
            }
        }
        // An empty matcher list reaches here at once, so it selects nothing.
        return false;
    }

    static <T> DataResult<RegistryMatcher<T>> parse(ResourceKey<? extends Registry<T>> registry, String raw) {
        // "@" is checked before "#". Everything else is read as an id, and an id without a colon
        // lands in the minecraft namespace.
        if (raw.startsWith("@")) {
            String namespace = raw.substring(1);
            return !namespace.isEmpty() && ResourceLocation.isValidNamespace(namespace)
                    ? DataResult.success(new Mod<>(namespace))
                    : DataResult.error(() -> "Invalid mod id: " + raw);
        }
        if (raw.startsWith("#")) {
            // The tag key is bound to the registry passed in, so the same "#" string names a
            // different tag for each registry.
            return ResourceLocation.read(raw.substring(1))
                    .map(id -> new Tag<>(TagKey.create(registry, id)));
        }
        return ResourceLocation.read(raw).map(Id::new);
    }

    record Id<T>(ResourceLocation id) implements RegistryMatcher<T> {
        @Override
        public boolean matches(Holder<T> holder) {
            return holder.is(id);
        }

        @Override
        public String toString() {
            return id.toString();
        }
    }

    record Tag<T>(TagKey<T> tag) implements RegistryMatcher<T> {
        @Override
        public boolean matches(Holder<T> holder) {
            return holder.is(tag);
        }

        @Override
        public String toString() {
            return "#" + tag.location();
        }
    }

    record Mod<T>(String namespace) implements RegistryMatcher<T> {
        @Override
        public boolean matches(Holder<T> holder) {
            // A holder without a key yields false instead of failing.
            return holder.unwrapKey().map(key -> key.location().getNamespace().equals(namespace)).orElse(false);
        }

        @Override
        public String toString() {
            return "@" + namespace;
        }
    }
}
