// Stand-in for Minecraft's EntityPredicate: entity type and type-specific tests; advancements take it or a condition list.
package net.minecraft.advancements.critereon;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemEntityPropertyCondition;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Only "type" and "type_specific" are read; the other fields of Minecraft's EntityPredicate, such
 * as location, distance, effects, nbt, flags and equipment, are not part of this codec. They are
 * ignored, so a predicate that sets them still passes on type alone.
 */
public record EntityPredicate(Optional<HolderSet<EntityType<?>>> entityType, Optional<EntitySubPredicate> subPredicate) {
    public static final Codec<EntityPredicate> CODEC = RecordCodecBuilder.create(i -> i.group(
            HolderSetCodec.of(BuiltInRegistries.ENTITY_TYPE).optionalFieldOf("type").forGetter(EntityPredicate::entityType),
            EntitySubPredicate.CODEC.optionalFieldOf("type_specific").forGetter(EntityPredicate::subPredicate)
    ).apply(i, EntityPredicate::new));
    /** An entity predicate object (tested on the player), or a list of loot conditions. */
    public static final Codec<ContextAwarePredicate> ADVANCEMENT_CODEC = Codec.either(CODEC, LootItemCondition.DIRECT_CODEC.listOf())
            .xmap(e -> e.map(EntityPredicate::wrap, ContextAwarePredicate::new), p -> Either.right(p.conditions()));

    public static ContextAwarePredicate wrap(EntityPredicate predicate) {
        return new ContextAwarePredicate(List.of(new LootItemEntityPropertyCondition(Optional.of(predicate), LootContext.EntityTarget.THIS)));
    }

    public boolean matches(ServerLevel level, @Nullable Vec3 position, @Nullable Entity entity) {
        if (entity == null) return false;
        if (entityType.isPresent() && !entityType.get().contains(entity.getType().builtInRegistryHolder())) return false;
        return subPredicate.map(p -> p.matches(entity, level, position)).orElse(true);
    }

    /** The context advancement predicates about a player are tested in: the entity as "this", at its position. */
    public static LootContext createContext(ServerPlayer player, Entity entity) {
        return new LootContext(player.serverLevel(), Map.of(LootContextParams.THIS_ENTITY, entity, LootContextParams.ORIGIN, player.position()));
    }
}
