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
import net.minecraft.world.entity.EntityType;

/**
 * Gates entities by type through {@code RegistryMatcher}s.
 * <p>
 * {@code actions.attack} / {@code actions.interact} gate attacking/interacting with the matched
 * type, and {@code actions.spawn} gates its spawning.
 */
public record EntityRestriction(StageRequirement requires,
                                List<RegistryMatcher<EntityType<?>>> entities,
                                Actions actions,
                                Optional<Component> message) implements Restriction {
    /**
     * Only requires and entities are mandatory; a missing actions object uses Actions.DEFAULT.
     */
    public static final MapCodec<EntityRestriction> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            StageRequirement.CODEC.fieldOf("requires").forGetter(EntityRestriction::requires),
            RegistryMatcher.listCodec(Registries.ENTITY_TYPE).fieldOf("entities").forGetter(EntityRestriction::entities),
            Actions.CODEC.optionalFieldOf("actions", Actions.DEFAULT).forGetter(EntityRestriction::actions),
            ComponentSerialization.CODEC.optionalFieldOf("message").forGetter(EntityRestriction::message)
    ).apply(i, EntityRestriction::new));

    @Override
    public RestrictionType<?> type() {
        return RestrictionTypes.ENTITY;
    }

    public boolean matches(EntityType<?> type) {
        // Matches on the type's built-in registry holder, so per-entity data such as name or NBT
        // plays no part.
        return RegistryMatcher.anyMatch(entities, type.builtInRegistryHolder());
    }

    /**
     * Spawn gating settings. {@code range} is between 1 and 1024 (default 128); {@code allowSpawners}
     * defaults to true.
     */
    public record Spawn(int range, boolean allowSpawners) {
        /**
         * A range outside 1 to 1024, for example 0 or 2000, fails decoding rather than being
         * clamped.
         */
        public static final Codec<Spawn> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.intRange(1, 1024).optionalFieldOf("range", 128).forGetter(Spawn::range),
                Codec.BOOL.optionalFieldOf("allow_spawners", true).forGetter(Spawn::allowSpawners)
        ).apply(i, Spawn::new));
    }

    /**
     * Action gates. {@code attack} and {@code interact} default to true; spawning is gated only
     * when {@code spawn} is present.
     */
    public record Actions(boolean attack, boolean interact, Optional<Spawn> spawn) {
        /**
         * Keep this in step with the codec defaults. With no spawn entry, spawning is not gated at
         * all.
         */
        public static final Actions DEFAULT = new Actions(true, true, Optional.empty());

        /**
         * An empty "spawn": {} is enough to turn on spawn gating, with range 128 and spawners
         * allowed.
         */
        public static final Codec<Actions> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.BOOL.optionalFieldOf("attack", true).forGetter(Actions::attack),
                Codec.BOOL.optionalFieldOf("interact", true).forGetter(Actions::interact),
                Spawn.CODEC.optionalFieldOf("spawn").forGetter(Actions::spawn)
        ).apply(i, Actions::new));
    }
}
