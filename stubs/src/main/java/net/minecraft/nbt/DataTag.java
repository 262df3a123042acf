// Stand-in for Minecraft's numeric and array tags (byte to double, byte/int/long arrays), kept package-private.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

final class DataTag implements Tag {
    private final byte id;
    private final Object value;

    DataTag(int id, Object value) {
        this.id = (byte) id;
        this.value = value;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte((Byte) value);
            case TAG_SHORT -> out.writeShort((Short) value);
            case TAG_INT -> out.writeInt((Integer) value);
            case TAG_LONG -> out.writeLong((Long) value);
            case TAG_FLOAT -> out.writeFloat((Float) value);
            case TAG_DOUBLE -> out.writeDouble((Double) value);
            case TAG_BYTE_ARRAY -> {
                byte[] a = (byte[]) value;
                out.writeInt(a.length);
                out.write(a);
            }
            case TAG_INT_ARRAY -> {
                int[] a = (int[]) value;
                out.writeInt(a.length);
                for (int v : a) out.writeInt(v);
            }
            default -> {
                long[] a = (long[]) value;
                out.writeInt(a.length);
                for (long v : a) out.writeLong(v);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataTag d && d.id == id && Objects.deepEquals(d.value, value);
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(new Object[] {id, value});
    }

    @Override
    public String toString() {
        // Prints the bare value, such as 5 or [1, 2], while Minecraft's tags print SNBT with type
        // suffixes and array prefixes.
        String s = Arrays.deepToString(new Object[] {value});
        return s.substring(1, s.length() - 1);
    }
}
