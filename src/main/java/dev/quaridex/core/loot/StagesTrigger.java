/*
 * Advancement criterion trigger whose instances hold an optional player predicate and a stage
 * requirement. trigger receives a server player and a stage set, and it tests that player's
 * listening instances against the set. The SimpleCriterionTrigger base applies the player
 * predicate and awards the criterion.
 */
package dev.quaridex.core.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.quaridex.api.StageRequirement;
import dev.quaridex.api.StageSet;

import java.util.Optional;

import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

/**
 * Advancement criterion that fires when a player's stages match {@code requires}.
 */
public final class StagesTrigger extends SimpleCriterionTrigger<StagesTrigger.Instance> {

    @Override
    public Codec<Instance> codec() {
        return Instance.CODEC;
    }

    /**
     * Instances are tested against the stage set the caller passes in, not against stages read
     * again from the player.
     */
    public void trigger(ServerPlayer player, StageSet stages) {
        trigger(player, instance -> instance.requires().test(stages));
    }

    public record Instance(Optional<ContextAwarePredicate> player, StageRequirement requires)
            implements SimpleCriterionTrigger.SimpleInstance {

        /**
         * "player" may be left out, while "requires" must be present for an instance to decode.
         */
        public static final Codec<Instance> CODEC = RecordCodecBuilder.create(i ->
                i.group(EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(Instance::player),
                        StageRequirement.CODEC.fieldOf("requires").forGetter(Instance::requires)
                ).apply(i, Instance::new));
    }
}
