package dev.quaridex.api.restriction;

import com.mojang.serialization.Codec;

import dev.quaridex.api.StageRequirement;

/**
 * One rule: *this thing is locked until this requirement holds*.
 *
 * <p>Other mods can add their own rule types through
 * {@link RestrictionTypes#register(RestrictionType)}.
 */
public interface Restriction {

    /**
     * Reads "type" first, then decodes the rest of the same object with that type's MapCodec. An
     * unknown type id fails the whole rule.
     */
    Codec<Restriction> CODEC =
            RestrictionTypes.CODEC.dispatch("type", Restriction::type, RestrictionType::codec);

    RestrictionType<?> type();

    /**
     * The requirement a player must meet for this rule to stop being in force.
     */
    StageRequirement requires();
}
