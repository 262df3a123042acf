// Stand-in for Minecraft's NbtIo: gzipped binary NBT files, big-endian, with a named compound root.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {
    }

    public static CompoundTag readCompressed(Path file, NbtAccounter accounter) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(file))))) {
            if (in.readByte() != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
            in.readUTF();
            return (CompoundTag) read(in, Tag.TAG_COMPOUND, accounter);
        }
    }

    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(file))))) {
            out.writeByte(Tag.TAG_COMPOUND);
            out.writeUTF("");
            tag.write(out);
        }
    }

    private static Tag read(DataInput in, int type, NbtAccounter acc) throws IOException {
        return switch (type) {
            case Tag.TAG_BYTE -> new DataTag(type, in.readByte());
            case Tag.TAG_SHORT -> new DataTag(type, in.readShort());
            case Tag.TAG_INT -> new DataTag(type, in.readInt());
            case Tag.TAG_LONG -> new DataTag(type, in.readLong());
            case Tag.TAG_FLOAT -> new DataTag(type, in.readFloat());
            case Tag.TAG_DOUBLE -> new DataTag(type, in.readDouble());
            case Tag.TAG_BYTE_ARRAY -> {
                byte[] a = new byte[length(in)];
                in.readFully(a);
                yield new DataTag(type, a);
            }
            case Tag.TAG_INT_ARRAY -> {
                int[] a = new int[length(in)];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                yield new DataTag(type, a);
            }
            case Tag.TAG_LONG_ARRAY -> {
                long[] a = new long[length(in)];
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                yield new DataTag(type, a);
            }
            case Tag.TAG_STRING -> StringTag.valueOf(in.readUTF());
            case Tag.TAG_LIST -> {
                // Nesting past the depth limit throws IOException here, while Minecraft's
                // accounter throws NbtAccounterException, a runtime exception.
                acc.pushDepth();
                int elementType = in.readByte();
                ListTag list = new ListTag();
                for (int i = length(in); i > 0; i--) list.add(read(in, elementType, acc));
                acc.popDepth();
                yield list;
            }
            case Tag.TAG_COMPOUND -> {
                acc.pushDepth();
                CompoundTag tag = new CompoundTag();
                for (int t; (t = in.readByte()) != Tag.TAG_END; ) {
                    String key = in.readUTF();
                    tag.put(key, read(in, t, acc));
                }
                acc.popDepth();
                yield tag;
            }
            default -> throw new IOException("Unknown NBT tag type " + type);
        };
    }

    private static int length(DataInput in) throws IOException {
        int n = in.readInt();
        if (n < 0) throw new IOException("Negative NBT length " + n);
        return n;
    }
}
