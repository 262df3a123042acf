// Stand-in for Minecraft's EntitySubPredicate: a typed extra test on an entity, read by its "type".
package net.minecraft.advancements.critereon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public interface EntitySubPredicate {
    Codec<EntitySubPredicate> CODEC = BuiltInRegistries.ENTITY_SUB_PREDICATE_TYPE.byNameCodec()
            .dispatch("type", EntitySubPredicate::codec, Function.identity());

    MapCodec<? extends EntitySubPredicate> codec();

    boolean matches(Entity entity, ServerLevel level, @Nullable Vec3 position);
}
