package dev.quaridex.core.enforce;

import dev.quaridex.api.QuariDexAPI;
import dev.quaridex.api.StageSet;
import dev.quaridex.api.restriction.BlockRestriction;
import dev.quaridex.api.restriction.DimensionRestriction;
import dev.quaridex.api.restriction.EntityRestriction;
import dev.quaridex.api.restriction.FluidRestriction;
import dev.quaridex.api.restriction.RestrictionTypes;
import dev.quaridex.core.restriction.RestrictionManager;

import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.Nullable;

/**
 * Restriction lookups against the player's {@link RestrictionManager}.
 * Exemption is checked here, so handlers can stay plain event-to-lookup glue.
 */
public final class WorldRestrictions {

    private WorldRestrictions() {}

    /** The first matching block restriction the player's stages fail, null when permitted. */
    @Nullable
    public static BlockRestriction block(Player player, BlockState state, Predicate<BlockRestriction> action) {
        // Exempt players get null, so every block gate permits them.
        if (Restrictions.isExempt(player)) return null;
        return block(RestrictionManager.of(player), QuariDexAPI.getStages(player), state, action);
    }

    /** Block lookup over a given manager and stage set, without an exemption check. */
    @Nullable
    public static BlockRestriction block(RestrictionManager manager, StageSet stages, BlockState state, Predicate<BlockRestriction> action) {
        // Returns the first rule in the manager's iteration order that has the action, whose
        // requirement the stages fail, and that matches. No such rule gives null.
        for (BlockRestriction rule : manager.rules(RestrictionTypes.BLOCK).values()) {
            if (action.test(rule)
                    && !rule.requires().test(stages)
                    && rule.matches(state)) return rule;
        }
        return null;
    }

    /**
     * The substitute default state for a state blocked with {@code disguiseAs},
     * or {@code null} when no such restriction applies.
     */
    @Nullable
    public static BlockState disguise(Player player, BlockState state) {
        // Applies only when the player fails the rule's stages. The substitute is the default
        // state, so properties of the real state are not carried over.
        BlockRestriction rule = block(player, state, r -> r.disguiseAs().isPresent());
        // get() cannot fail here, because the predicate only selected rules with a disguise
        // present.
        return rule == null ? null : rule.disguiseAs().get().defaultBlockState();
    }

    /** The first gate on the fluid this action touches that the player's stages fail, null when permitted. */
    @Nullable
    public static FluidRestriction fluid(Player player, Fluid fluid, Predicate<FluidRestriction.Actions> action) {
        if (Restrictions.isExempt(player)) return null;
        StageSet stages = QuariDexAPI.getStages(player);
        for (FluidRestriction rule : RestrictionManager.of(player).rules(RestrictionTypes.FLUID).values()) {
            if (action.test(rule.actions())
                    && !rule.requires().test(stages)
                    && rule.matches(fluid)) return rule;
        }
        return null;
    }

    /** The restriction gating entry into this dimension, or null when entry is allowed. */
    @Nullable
    public static DimensionRestriction dimension(Player player, ResourceLocation dimension) {
        if (Restrictions.isExempt(player)) return null;
        StageSet stages = QuariDexAPI.getStages(player);
        for (DimensionRestriction rule : RestrictionManager.of(player).rules(RestrictionTypes.DIMENSION).values()) {
            // Dimension rules have no action predicate: being listed and a failed requirement
            // together gate entry.
            if (rule.dimensions().contains(dimension) && !rule.requires().test(stages)) return rule;
        }
        return null;
    }

    /** The first gate on this entity type and action that the player's stages fail, null when permitted. */
    @Nullable
    public static EntityRestriction entity(Player player, EntityType<?> type, Predicate<EntityRestriction.Actions> action) {
        if (Restrictions.isExempt(player)) return null;
        StageSet stages = QuariDexAPI.getStages(player);
        for (EntityRestriction rule : RestrictionManager.of(player).rules(RestrictionTypes.ENTITY).values()) {
            if (action.test(rule.actions())
                    && !rule.requires().test(stages)
                    && rule.matches(type)) return rule;
        }
        return null;
    }
}
