/*
 * Describes a rule that gates entering the dimensions listed by id, behind a stage requirement and
 * with an optional message. It is decoded from data through MAP_CODEC.
 */
package dev.quaridex.api.restriction;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.quaridex.api.StageRequirement;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.ResourceLocation;

/** Restricts entering the listed dimensions; {@code dimensions} accepts a list or a single id. */
public record DimensionRestriction(StageRequirement requires,
                                   List<ResourceLocation> dimensions,
                                   Optional<Component> message) implements Restriction {
    /**
     * Decoding accepts either form: a single id such as "minecraft:the_nether" becomes a
     * one-element list. Encoding always takes the left branch, so even a one-element list is
     * written back as a list.
     */
    public static final MapCodec<DimensionRestriction> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            StageRequirement.CODEC.fieldOf("requires").forGetter(DimensionRestriction::requires),
            Codec.either(ResourceLocation.CODEC.listOf(), ResourceLocation.CODEC).<List<ResourceLocation>>xmap(
                    e -> e.map(l -> l, List::of),
                    l -> Either.left(l)
            ).fieldOf("dimensions").forGetter(DimensionRestriction::dimensions),
            ComponentSerialization.CODEC.optionalFieldOf("message").forGetter(DimensionRestriction::message)
    ).apply(i, DimensionRestriction::new));

    @Override
    public RestrictionType<?> type() {
        // Returns the shared DIMENSION type constant for this rule kind.
        return RestrictionTypes.DIMENSION;
    }
}
