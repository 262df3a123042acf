// Stand-in for Minecraft's NbtAccounter: limits how deep a read may nest (no byte quota is kept).
package net.minecraft.nbt;

import java.io.IOException;

public final class NbtAccounter {
    private final int maxDepth;
    private int depth;

    private NbtAccounter(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter(512);
    }

    void pushDepth() throws IOException {
        if (++depth > maxDepth) throw new IOException("NBT nested deeper than " + maxDepth);
    }

    void popDepth() {
        depth--;
    }
}
