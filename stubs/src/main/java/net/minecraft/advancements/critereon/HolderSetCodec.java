// Part of the stand-in for Minecraft's predicates: a holder set read as "id", "#tag" or a list of ids.
package net.minecraft.advancements.critereon;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

final class HolderSetCodec {
    private HolderSetCodec() {}

    static <T> Codec<HolderSet<T>> of(Registry<T> registry) {
        Codec<Holder<T>> holder = ResourceLocation.CODEC.comapFlatMap(
                id -> registry.getHolder(id).<DataResult<Holder<T>>>map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + registry.key().location() + ": " + id)),
                h -> h.unwrapKey().orElseThrow().location());
        // A "#tag" is read into a fixed direct list of the tag's current members, and such a set
        // cannot be written back as "#tag". Minecraft keeps a named set bound to the tag and
        // encodes it as "#tag".
        Codec<HolderSet<T>> tag = Codec.STRING.flatXmap(s -> s.startsWith("#")
                        ? ResourceLocation.read(s.substring(1)).map(id -> tagSet(registry, TagKey.create(registry.key(), id)))
                        : DataResult.error(() -> "Not a tag: " + s),
                set -> DataResult.error(() -> "Holder sets are written as lists"));
        Codec<HolderSet<T>> list = Codec.either(holder, holder.listOf())
                .xmap(e -> e.map(HolderSet::direct, HolderSet::direct), set -> Either.right(set.contents()));
        return Codec.either(tag, list).xmap(e -> e.map(s -> s, s -> s), Either::right);
    }

    private static <T> HolderSet<T> tagSet(Registry<T> registry, TagKey<T> tag) {
        List<Holder<T>> out = new ArrayList<>();
        registry.getTagOrEmpty(tag).forEach(out::add);
        return HolderSet.direct(out);
    }
}
