// Stand-in for Minecraft's CompoundTag: named NBT tags, in insertion order.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class CompoundTag implements Tag {
    /**
     * Keys keep insertion order here, while Minecraft's CompoundTag uses a hash map, so its key
     * and write order follow hashing.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag value) {
        return tags.put(key, Objects.requireNonNull(value, () -> "Invalid null NBT value with key " + key));
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    // Absent, not a list, or a non-empty list of another element type: an empty list.
    public ListTag getList(String key, int elementType) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == elementType) ? l : new ListTag();
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
