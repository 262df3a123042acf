// Stand-in for DataFixerUpper's DataResult: a decoded or encoded value, or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public sealed interface DataResult<R> {
    record Success<R>(R value) implements DataResult<R> {}

    /**
     * Neither record here carries a Lifecycle, and Error holds no partial value as
     * DataFixerUpper's does, so flatMap and map on an error pass on only the message.
     */
    record Error<R>(Supplier<String> messageSupplier) implements DataResult<R> {
        public String message() {
            return messageSupplier.get();
        }
    }

    static <R> DataResult<R> success(R value) {
        return new Success<>(value);
    }

    static <R> DataResult<R> error(Supplier<String> message) {
        return new Error<>(message);
    }

    default boolean isSuccess() {
        return this instanceof Success;
    }

    default Optional<R> result() {
        return this instanceof Success<R> s ? Optional.ofNullable(s.value()) : Optional.empty();
    }

    @SuppressWarnings("unchecked")
    default <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<? extends U>> fn) {
        return switch (this) {
            case Success<R> s -> (DataResult<U>) fn.apply(s.value());
            case Error<R> e -> new Error<>(e.messageSupplier());
        };
    }

    default <U> DataResult<U> map(Function<? super R, ? extends U> fn) {
        return flatMap(r -> success(fn.apply(r)));
    }

    default <U> U mapOrElse(Function<? super R, ? extends U> onSuccess, Function<? super Error<R>, ? extends U> onError) {
        return switch (this) {
            case Success<R> s -> onSuccess.apply(s.value());
            case Error<R> e -> onError.apply(e);
        };
    }

    default DataResult<R> ifSuccess(Consumer<? super R> action) {
        if (this instanceof Success<R> s) action.accept(s.value());
        return this;
    }

    default DataResult<R> ifError(Consumer<? super Error<R>> action) {
        if (this instanceof Error<R> e) action.accept(e);
        return this;
    }

    // No codec here yields a partial value, so an error gives an empty Optional after reporting.
    default Optional<R> resultOrPartial(Consumer<String> onError) {
        if (this instanceof Error<R> e) onError.accept(e.message());
        return result();
    }

    default R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    default <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (this instanceof Error<R> e) throw exception.apply(e.message());
        return ((Success<R>) this).value();
    }
}
