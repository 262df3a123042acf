/*
 * Loot table condition that reads one entity from the loot context and passes only when that
 * entity is a player whose stage set satisfies the configured requirement. The codec reads a
 * required "requires" field and an optional "entity" target. getType ties the record to its
 * registered condition type, and getReferencedContextParams declares the parameter that test later
 * reads.
 */
package dev.quaridex.core.loot;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.quaridex.api.QuariDexAPI;
import dev.quaridex.api.StageRequirement;
import dev.quaridex.core.QuariDexRegistries;

import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;

/**
 * Loot condition testing the targeted entity's stage set. Only players can pass it.
 */
public record HasStageCondition(StageRequirement requires, LootContext.EntityTarget entity)
        implements LootItemCondition {

    /**
     * Omitting "entity" selects LootContext.EntityTarget.THIS, so a condition written with only
     * "requires" checks the entity the loot is generated for.
     */
    public static final MapCodec<HasStageCondition> MAP_CODEC = RecordCodecBuilder.mapCodec(i ->
            i.group(StageRequirement.CODEC.fieldOf("requires").forGetter(HasStageCondition::requires),
                    LootContext.EntityTarget.CODEC.optionalFieldOf("entity", LootContext.EntityTarget.THIS)
                            .forGetter(HasStageCondition::entity)
            ).apply(i, HasStageCondition::new));

    @Override
    public LootItemConditionType getType() {
        return QuariDexRegistries.HAS_STAGE.get();
    }

    @Override
    public Set<LootContextParam<?>> getReferencedContextParams() {
        // Declaring the target's parameter lets loot table validation report tables whose context
        // cannot supply that entity.
        return Set.of(entity.getParam());
    }

    @Override
    public boolean test(LootContext context) {
        // getParamOrNull gives null when the parameter is absent, and null is not a Player, so the
        // condition then fails instead of throwing.
        Entity target = context.getParamOrNull(entity.getParam());
        return target instanceof Player player && requires.test(QuariDexAPI.getStages(player));
    }
}
