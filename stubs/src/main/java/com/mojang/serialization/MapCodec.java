// Stand-in for DataFixerUpper's MapCodec: decodes a value from some keys of a map and writes it back into one.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.function.Function;

public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

    /**
     * Encode here takes and returns a plain T, and decode takes a Map<String, T>; DataFixerUpper's
     * MapCodec decodes from a MapLike<T> and encodes into a RecordBuilder<T> that it passes along
     * and returns.
     */
    public abstract <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> self.decode(ops, map));
            }

            public <T> DataResult<T> encode(A input, DynamicOps<T> ops) {
                return self.encode(input, ops, ops.createMap(Map.of()));
            }
        };
    }

    public <S> MapCodec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                    Function<? super S, ? extends DataResult<? extends A>> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<S> decode(DynamicOps<T> ops, Map<String, T> input) {
                return self.decode(ops, input).flatMap(to);
            }

            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return from.apply(input).flatMap(a -> self.encode(a, ops, prefix));
            }
        };
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    // The check runs on every decoded value and on every value before it is encoded.
    public MapCodec<A> validate(Function<A, DataResult<A>> check) {
        return flatXmap(check, check);
    }
}
