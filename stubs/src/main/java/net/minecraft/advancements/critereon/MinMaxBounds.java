// Stand-in for Minecraft's MinMaxBounds: an optional lower and upper bound.
package net.minecraft.advancements.critereon;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

public interface MinMaxBounds<T extends Number> {
    record Ints(Optional<Integer> min, Optional<Integer> max) implements MinMaxBounds<Integer> {
        public static final Ints ANY = new Ints(Optional.empty(), Optional.empty());
        private static final Codec<Ints> RANGE = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.optionalFieldOf("min").forGetter(Ints::min),
                Codec.INT.optionalFieldOf("max").forGetter(Ints::max)
        ).apply(i, Ints::new));
        /** A number (exactly that) or {"min": a, "max": b}. */
        public static final Codec<Ints> CODEC = Codec.either(Codec.INT, RANGE).xmap(
                e -> e.map(Ints::exactly, r -> r),
                b -> b.min().isPresent() && b.min().equals(b.max()) ? Either.left(b.min().get()) : Either.right(b));

        public static Ints exactly(int value) {
            return new Ints(Optional.of(value), Optional.of(value));
        }

        public boolean matches(int value) {
            return min.map(m -> m <= value).orElse(true) && max.map(m -> value <= m).orElse(true);
        }
    }
}
