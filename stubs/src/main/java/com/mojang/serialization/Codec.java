// Stand-in for DataFixerUpper's Codec: decodes values from, and encodes them into, any DynamicOps tree.
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    <T> DataResult<A> decode(DynamicOps<T> ops, T input);

    <T> DataResult<T> encode(A input, DynamicOps<T> ops);

    /**
     * Here decode already gives the bare value, so parse just forwards to it; in DataFixerUpper
     * decode returns a Pair of the value and the remaining input, which parse unwraps.
     */
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input);
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops);
    }

    Codec<String> STRING = new Codec<>() {
        public <T> DataResult<String> decode(DynamicOps<T> ops, T input) { return ops.getStringValue(input); }

        public <T> DataResult<T> encode(String input, DynamicOps<T> ops) { return DataResult.success(ops.createString(input)); }
    };

    Codec<Boolean> BOOL = new Codec<>() {
        public <T> DataResult<Boolean> decode(DynamicOps<T> ops, T input) { return ops.getBooleanValue(input); }

        public <T> DataResult<T> encode(Boolean input, DynamicOps<T> ops) { return DataResult.success(ops.createBoolean(input)); }
    };

    Codec<Integer> INT = new Codec<>() {
        public <T> DataResult<Integer> decode(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::intValue); }

        public <T> DataResult<T> encode(Integer input, DynamicOps<T> ops) { return DataResult.success(ops.createNumeric(input)); }
    };

    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, DataResult<Integer>> check = v -> v >= min && v <= max
                ? DataResult.success(v) : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]");
        return INT.flatXmap(check, check);
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<S> decode(DynamicOps<T> ops, T input) { return self.decode(ops, input).flatMap(to); }

            public <T> DataResult<T> encode(S input, DynamicOps<T> ops) { return from.apply(input).flatMap(a -> self.encode(a, ops)); }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<List<A>> decode(DynamicOps<T> ops, T input) {
                // Decoding stops at the first element that fails and returns only that error,
                // while DataFixerUpper's list codec goes on and returns the error with the good
                // elements as a partial list.
                return ops.getList(input).flatMap(items -> {
                    DataResult<List<A>> out = DataResult.success(new ArrayList<>());
                    for (T item : items) out = out.flatMap(l -> self.decode(ops, item).map(a -> { l.add(a); return l; }));
                    return out.map(List::copyOf);
                });
            }

            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops) {
                DataResult<List<T>> out = DataResult.success(new ArrayList<>());
                // Encoding likewise stops at the first element that fails and gives no partial
                // result.
                for (A a : input) out = out.flatMap(l -> self.encode(a, ops).map(t -> { l.add(t); return l; }));
                return out.map(ops::createList);
            }
        };
    }

    // Keys are the map's string keys, each decoded (and encoded back) with the key codec.
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
        return new Codec<>() {
            public <T> DataResult<Map<K, V>> decode(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> {
                    DataResult<Map<K, V>> out = DataResult.success(new LinkedHashMap<>());
                    for (Map.Entry<String, T> e : map.entrySet()) {
                        // Map decoding also stops at the first bad key or value, where
                        // DataFixerUpper keeps the good entries as a partial result beside the
                        // error.
                        out = out.flatMap(m -> keys.decode(ops, ops.createString(e.getKey()))
                                .flatMap(k -> values.decode(ops, e.getValue()).map(v -> { m.put(k, v); return m; })));
                    }
                    return out.map(Collections::unmodifiableMap);
                });
            }

            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops) {
                DataResult<Map<String, T>> out = DataResult.success(new LinkedHashMap<>());
                for (Map.Entry<K, V> e : input.entrySet()) {
                    out = out.flatMap(m -> keys.encode(e.getKey(), ops).flatMap(ops::getStringValue)
                            .flatMap(k -> values.encode(e.getValue(), ops).map(v -> { m.put(k, v); return m; })));
                }
                return out.map(ops::createMap);
            }
        };
    }

    // Tries the first codec, then the second; encodes with whichever side the Either holds.
    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return new Codec<>() {
            public <T> DataResult<Either<F, S>> decode(DynamicOps<T> ops, T input) {
                DataResult<F> left = first.decode(ops, input);
                if (left.isSuccess()) return left.map(Either::left);
                DataResult<S> right = second.decode(ops, input);
                if (right.isSuccess()) return right.map(Either::right);
                String a = ((DataResult.Error<F>) left).message(), b = ((DataResult.Error<S>) right).message();
                return DataResult.error(() -> "Failed to parse either. First: " + a + "; Second: " + b);
            }

            public <T> DataResult<T> encode(Either<F, S> input, DynamicOps<T> ops) {
                return input.map(l -> first.encode(l, ops), r -> second.encode(r, ops));
            }
        };
    }

    // Reads typeKey with this codec, then the rest of the same object with the MapCodec for that type.
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type,
                                  Function<? super A, ? extends MapCodec<? extends E>> codec) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<E> decode(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> map.containsKey(typeKey)
                        ? self.decode(ops, map.get(typeKey)).flatMap(a -> codec.apply(a).decode(ops, map))
                        : DataResult.error(() -> "No key " + typeKey + " in " + input));
            }

            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encode(E input, DynamicOps<T> ops) {
                A key = type.apply(input);
                MapCodec<E> fields = (MapCodec<E>) codec.apply(key);
                return self.encode(key, ops).flatMap(k -> ops.mergeToMap(ops.empty(), typeKey, k))
                        .flatMap(map -> fields.encode(input, ops, map));
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value != null ? self.decode(ops, value)
                        : DataResult.error(() -> "No key " + name + " in " + ops.createMap(input));
            }

            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return self.encode(input, ops).flatMap(v -> ops.mergeToMap(prefix, name, v));
            }
        };
    }

    // Absent -> empty; present but invalid -> the error. Encoding leaves an empty value out.
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        MapCodec<A> field = fieldOf(name);
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                return input.containsKey(name) ? field.decode(ops, input).map(Optional::of) : DataResult.success(Optional.empty());
            }

            public <T> DataResult<T> encode(Optional<A> input, DynamicOps<T> ops, T prefix) {
                return input.isPresent() ? field.encode(input.get(), ops, prefix) : DataResult.success(prefix);
            }
        };
    }

    // Absent -> the default; a value equal to the default is left out when encoding.
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue),
                a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }
}
