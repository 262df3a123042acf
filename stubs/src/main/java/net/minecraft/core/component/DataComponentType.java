// Stand-in for Minecraft's DataComponentType: a named kind of item data, with its codec.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceLocation;

public record DataComponentType<T>(ResourceLocation id, Codec<T> codec) {
    @Override
    public String toString() {
        return id.toString();
    }
}
