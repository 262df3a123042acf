// Stand-in for Minecraft's LootItemEntityPropertyCondition: an entity predicate applied to a context entity.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.Set;

import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public record LootItemEntityPropertyCondition(Optional<EntityPredicate> predicate, LootContext.EntityTarget entityTarget)
        implements LootItemCondition {
    public static final MapCodec<LootItemEntityPropertyCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            EntityPredicate.CODEC.optionalFieldOf("predicate").forGetter(LootItemEntityPropertyCondition::predicate),
            LootContext.EntityTarget.CODEC.fieldOf("entity").forGetter(LootItemEntityPropertyCondition::entityTarget)
    ).apply(i, LootItemEntityPropertyCondition::new));
    public static final ResourceLocation ID = ResourceLocation.withDefaultNamespace("entity_properties");

    @Override
    public LootItemConditionType getType() {
        // The type is looked up by name on each call, so the result is whatever the registry holds
        // under entity_properties; the game returns a fixed type constant.
        return BuiltInRegistries.LOOT_CONDITION_TYPE.get(ID);
    }

    @Override
    public Set<LootContextParam<?>> getReferencedContextParams() {
        return Set.of(LootContextParams.ORIGIN, entityTarget.getParam());
    }

    @Override
    public boolean test(LootContext context) {
        Entity entity = context.getParamOrNull(entityTarget.getParam());
        return predicate.map(p -> p.matches(context.getLevel(), context.getParamOrNull(LootContextParams.ORIGIN), entity)).orElse(true);
    }
}
