package dev.quaridex.api.restriction;

import com.mojang.serialization.MapCodec;

import net.minecraft.resources.ResourceLocation;

/**
 * A kind of restriction: the id it goes under in data, and the codec that reads
 * it once it is there.
 */
public record RestrictionType<T extends Restriction>(ResourceLocation id, MapCodec<T> codec) {
}
