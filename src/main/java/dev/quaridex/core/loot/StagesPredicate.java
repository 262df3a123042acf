/*
 * Entity sub-predicate that passes when the entity is a player whose stage set satisfies the
 * stored StageRequirement, and fails for any non-player. Its codec carries only the "requires"
 * field.
 */
package dev.quaridex.core.loot;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.quaridex.api.QuariDexAPI;
import dev.quaridex.api.StageRequirement;

import net.minecraft.advancements.critereon.EntitySubPredicate;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Entity sub-predicate that matches players whose stages satisfy {@code requires}.
 */
public record StagesPredicate(StageRequirement requires) implements EntitySubPredicate {

    /**
     * "requires" has no default, so a predicate written without it does not decode.
     */
    public static final MapCodec<StagesPredicate> MAP_CODEC = RecordCodecBuilder.mapCodec(i ->
            i.group(StageRequirement.CODEC.fieldOf("requires").forGetter(StagesPredicate::requires)
            ).apply(i, StagesPredicate::new));

    @Override
    public MapCodec<? extends EntitySubPredicate> codec() {
        return MAP_CODEC;
    }

    @Override
    public boolean matches(Entity entity, ServerLevel level, @Nullable Vec3 position) {
        // The level and position are ignored, so only the entity's type and its stages decide the
        // match.
        return entity instanceof Player player && requires.test(QuariDexAPI.getStages(player));
    }
}
