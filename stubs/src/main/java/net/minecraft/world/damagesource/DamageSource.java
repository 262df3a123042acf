// Stand-in for Minecraft's DamageSource: what hurt an entity, directly and in the end.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public record DamageSource(@Nullable Entity directEntity, @Nullable Entity causingEntity) {
    public static DamageSource attack(Entity attacker) {
        return new DamageSource(attacker, attacker);
    }

    @Nullable
    public Entity getEntity() {
        return causingEntity;
    }
}
