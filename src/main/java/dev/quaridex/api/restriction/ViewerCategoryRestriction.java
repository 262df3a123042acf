package dev.quaridex.api.restriction;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.quaridex.api.StageRequirement;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Hides every recipe in the named recipe-viewer categories unless the player meets the
 * stage. The categories may be given as a single id or as a list.
 */
public record ViewerCategoryRestriction(
        StageRequirement requires, List<ResourceLocation> categories) implements Restriction {

    /**
     * The categories field accepts a list or a single id, and a single id becomes a one-element
     * list. Encoding always writes the list form, so a single id read in is written back as a
     * one-element list.
     */
    public static final MapCodec<ViewerCategoryRestriction> MAP_CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
            StageRequirement.CODEC.fieldOf("requires").forGetter(ViewerCategoryRestriction::requires),
            Codec.either(ResourceLocation.CODEC.listOf(), ResourceLocation.CODEC)
                    .xmap(e -> e.map(l -> l, List::of), Either::left)
                    .fieldOf("categories").forGetter(ViewerCategoryRestriction::categories))
            .apply(inst, ViewerCategoryRestriction::new));

    @Override
    public RestrictionType<?> type() {
        return RestrictionTypes.VIEWER_CATEGORY;
    }
}
