// Stand-in for Minecraft's ByteBufCodecs: the buffer codecs the payloads are built from.
package net.minecraft.network.codec;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.function.IntFunction;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.RegistryOps;

public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    private ByteBufCodecs() {}

    /** A string of at most {@code max} characters, refused on both sides when longer. */
    public static StreamCodec<ByteBuf, String> stringUtf8(int max) {
        return StreamCodec.of((buffer, value) -> {
            if (value.length() > max) throw new IllegalArgumentException("String too long (" + value.length() + " > " + max + ")");
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            writeVarInt(buffer, bytes.length);
            buffer.writeBytes(bytes);
        }, buffer -> {
            // The byte length is not checked against max before the array is made, unlike
            // Minecraft, which refuses more than three bytes per allowed character.
            byte[] bytes = new byte[readVarInt(buffer)];
            buffer.readBytes(bytes);
            String value = new String(bytes, StandardCharsets.UTF_8);
            if (value.length() > max) throw new IllegalArgumentException("String too long (" + value.length() + " > " + max + ")");
            return value;
        });
    }

    public static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(
            IntFunction<C> factory, StreamCodec<? super B, V> element) {
        return StreamCodec.of((buffer, values) -> {
            writeVarInt(buffer, values.size());
            values.forEach(v -> element.encode(buffer, v));
        }, buffer -> {
            int size = readVarInt(buffer);
            C out = factory.apply(size);
            for (int i = 0; i < size; i++) out.add(element.decode(buffer));
            return out;
        });
    }

    /** The value goes through its codec as JSON text, resolved against the buffer's registries. */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        return StreamCodec.of((buffer, value) -> {
            // The value travels as JSON text in one string of at most 32767 characters, unlike
            // Minecraft, which writes it as an NBT tag.
            JsonElement json = codec.encodeStart(RegistryOps.create(JsonOps.INSTANCE, buffer.registryAccess()), value).getOrThrow();
            STRING_UTF8.encode(buffer, json.toString());
        }, buffer -> codec.parse(RegistryOps.create(JsonOps.INSTANCE, buffer.registryAccess()),
                JsonParser.parseString(STRING_UTF8.decode(buffer))).getOrThrow());
    }

    static void writeVarInt(ByteBuf buffer, int value) {
        while ((value & ~0x7F) != 0) {
            buffer.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer.writeByte(value);
    }

    static int readVarInt(ByteBuf buffer) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = buffer.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
            if (shift > 28) throw new IllegalArgumentException("VarInt too big");
        }
    }
}
