// Stand-in for Minecraft's HolderLookup: only the Provider that codecs and recipes are handed.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
