/*
 * Holds a fluid rule read from data through MAP_CODEC: a stage requirement, fluid matchers,
 * toggles for pickup and placement, a viewer mode and an optional message. matches tests a fluid
 * against the matcher list. Actions reuses ItemRestriction.ViewerMode, so fluids and items share
 * the same viewer settings.
 */
package dev.quaridex.api.restriction;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.quaridex.api.StageRequirement;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.world.level.material.Fluid;

/**
 * Gates fluids matched through {@code RegistryMatcher}s. {@code actions.pickup} and
 * {@code actions.place} gate picking up and placing the fluid; {@code actions.viewer} sets the
 * viewer mode.
 */
public record FluidRestriction(StageRequirement requires,
                               List<RegistryMatcher<Fluid>> fluids,
                               Actions actions,
                               Optional<Component> message) implements Restriction {
    /**
     * "requires" and "fluids" must be present, while a missing "actions" falls back to
     * Actions.DEFAULT.
     */
    public static final MapCodec<FluidRestriction> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            StageRequirement.CODEC.fieldOf("requires").forGetter(FluidRestriction::requires),
            RegistryMatcher.listCodec(Registries.FLUID).fieldOf("fluids").forGetter(FluidRestriction::fluids),
            Actions.CODEC.optionalFieldOf("actions", Actions.DEFAULT).forGetter(FluidRestriction::actions),
            ComponentSerialization.CODEC.optionalFieldOf("message").forGetter(FluidRestriction::message)
    ).apply(i, FluidRestriction::new));

    @Override
    public RestrictionType<?> type() {
        // Returns the shared FLUID type constant for this rule kind.
        return RestrictionTypes.FLUID;
    }

    public boolean matches(Fluid fluid) {
        // Uses the fluid's built-in registry holder, so tag and id matchers resolve against the
        // built-in fluid registry. One accepting matcher is enough for a match.
        return RegistryMatcher.anyMatch(fluids, fluid.builtInRegistryHolder());
    }

    /** {@code viewer} defaults to {@code hide}. */
    public record Actions(boolean pickup, boolean place, ItemRestriction.ViewerMode viewer) {
        /**
         * Same as the per-field codec defaults, so an absent "actions" field and an empty actions
         * object give equal values.
         */
        public static final Actions DEFAULT = new Actions(true, true, ItemRestriction.ViewerMode.HIDE);

        /**
         * Example: {"place": false} decodes to Actions(true, false, HIDE), because the fields left
         * out take their defaults.
         */
        public static final Codec<Actions> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.BOOL.optionalFieldOf("pickup", true).forGetter(Actions::pickup),
                Codec.BOOL.optionalFieldOf("place", true).forGetter(Actions::place),
                ItemRestriction.ViewerMode.CODEC.optionalFieldOf("viewer", ItemRestriction.ViewerMode.HIDE).forGetter(Actions::viewer)
        ).apply(i, Actions::new));
    }
}
