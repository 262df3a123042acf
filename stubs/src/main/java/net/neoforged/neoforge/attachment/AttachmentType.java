// Stand-in for NeoForge's AttachmentType: a kind of data attached to block entities and others, with its default and codec.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    /**
     * Only stored: nothing in this stub reads it, whereas NeoForge uses the codec to save the
     * attachment.
     */
    @Nullable private final Codec<T> codec;

    private AttachmentType(Supplier<T> defaultValue, @Nullable Codec<T> codec) {
        this.defaultValue = defaultValue;
        this.codec = codec;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    public T createDefault() {
        return defaultValue.get();
    }

    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        private Codec<T> codec;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(defaultValue, codec);
        }
    }
}
