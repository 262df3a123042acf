// Stand-in for Minecraft's ListTag: an NBT list whose elements all share one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public boolean add(Tag tag) {
        if (!list.isEmpty() && tag.getId() != getElementType()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of type " + getElementType());
        }
        return list.add(tag);
    }

    public int size() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public String getString(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof StringTag s ? s.getAsString() : "";
    }

    // TAG_END while empty, as Minecraft writes an empty list.
    public byte getElementType() {
        return list.isEmpty() ? TAG_END : list.get(0).getId();
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(getElementType());
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag l && l.list.equals(list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        // Gives Java's list form of the elements' own toString, where Minecraft's ListTag prints
        // SNBT through its string visitor.
        return list.toString();
    }
}
