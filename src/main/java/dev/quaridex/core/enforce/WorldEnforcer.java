/*
 * Turns NeoForge game events into restriction checks: each player handler asks WorldRestrictions
 * for the first rule the player's stages fail, and a non-null rule leads to a cancel or denial
 * plus a message from Messages.blocked. Rules with a disguise change how a block mines, whether it
 * is harvestable and what it drops, so that it behaves like the disguise block. The spawn gate
 * reads the server's entity rules directly and checks the stages of nearby players, not of one
 * actor. None of it runs until register is called with the bus that fires these events.
 */
package dev.quaridex.core.enforce;

import dev.quaridex.api.QuariDexAPI;
import dev.quaridex.api.restriction.BlockRestriction;
import dev.quaridex.api.restriction.DimensionRestriction;
import dev.quaridex.api.restriction.EntityRestriction;
import dev.quaridex.api.restriction.FluidRestriction;
import dev.quaridex.api.restriction.RestrictionTypes;
import dev.quaridex.core.config.ServerConfig;
import dev.quaridex.core.restriction.RestrictionManager;

import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidUtil;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

/**
 * Enforces block, fluid, dimension, and entity restrictions from the
 * {@link RestrictionManager}. All handlers except login run at HIGH priority and
 * read stages through {@link QuariDexAPI}. All player handlers defer to
 * {@link Restrictions#isExempt} through {@link WorldRestrictions}; the spawn
 * gate checks nearby players instead.
 */
public final class WorldEnforcer {

    /**
     * Static-only holder; never instantiated.
     */
    private WorldEnforcer() {}

    /**
     * Each listener's event type is taken from its method's parameter type. HIGH lets these
     * handlers cancel or deny before listeners at normal priority act.
     */
    public static void register(IEventBus bus) {
        bus.addListener(EventPriority.HIGH, WorldEnforcer::onBreakSpeed);
        bus.addListener(EventPriority.HIGH, WorldEnforcer::onHarvestCheck);
        bus.addListener(EventPriority.HIGH, WorldEnforcer::onUseFluidContainer);
        bus.addListener(EventPriority.HIGH, WorldEnforcer::onUseFluidContainerOnBlock);
        bus.addListener(EventPriority.HIGH, WorldEnforcer::onBreak);
        bus.addListener(EventPriority.HIGH, WorldEnforcer::onDrops);
        bus.addListener(EventPriority.HIGH, WorldEnforcer::onRightClickBlock);
        bus.addListener(EventPriority.HIGH, WorldEnforcer::onPlace);
        bus.addListener(EventPriority.HIGH, WorldEnforcer::onTravel);
        bus.addListener(EventPriority.HIGH, WorldEnforcer::onAttackEntity);
        bus.addListener(EventPriority.HIGH, WorldEnforcer::onInteractEntity);
        bus.addListener(EventPriority.HIGH, WorldEnforcer::onInteractEntitySpecific);
        bus.addListener(EventPriority.HIGH, WorldEnforcer::onSpawn);
        bus.addListener(WorldEnforcer::onLogin);
    }

    // ===== BLOCKS =====

    /** Cancels mining of blocked blocks; disguised blocks mine at the disguise's speed. */
    private static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        var player = event.getEntity();

        // Cancelling stops mining progress. No message is sent here because this event fires
        // repeatedly while the player digs; onBreak sends it instead.
        if (WorldRestrictions.block(player, event.getState(), BlockRestriction::blocksBreaking) != null) {
            event.setCanceled(true);
            return;
        }

        // Only reached when breaking is allowed, so a rule that blocks breaking wins over a
        // disguise on the same block.
        var disguise = WorldRestrictions.disguise(player, event.getState());
        if (disguise == null) return;

        // When the event carries no position, hardness is read at the world origin.
        var pos = event.getPosition().orElse(BlockPos.ZERO);
        var stateHardness = event.getState().getDestroySpeed(player.level(), pos);
        var fakeHardness = disguise.getDestroySpeed(player.level(), pos);
        // A real hardness of zero (instant) or below (unbreakable), or an unbreakable disguise,
        // leaves the speed untouched.
        if (stateHardness <= 0f || fakeHardness < 0f) return;

        var tool = player.getMainHandItem();
        // Flooring both multipliers at 1 keeps the divisor positive and stops a weak tool from
        // boosting the result.
        var stateMultiplier = Math.max(1f, tool.getDestroySpeed(event.getState()));
        var fakeMultiplier = Math.max(1f, tool.getDestroySpeed(disguise));

        // The game later divides the speed by the real block's hardness, so this ratio makes
        // progress follow the disguise. For example, real hardness 50, disguise 1.5, multipliers 8
        // and 8: the ratio is about 33.3 and the speed is about 266.7, and 266.7 / 50 equals 8 /
        // 1.5. A zero-hardness disguise gets a fixed ratio of 1000 instead of a division by zero.
        var hardnessRatio = fakeHardness == 0f ? 1000f : stateHardness / fakeHardness;
        // Swap the real tool multiplier for the disguise's and scale by the hardness ratio.
        event.setNewSpeed(event.getNewSpeed() / stateMultiplier * fakeMultiplier * hardnessRatio);
    }

    /** A disguised block is harvestable exactly when its disguise would be. */
    private static void onHarvestCheck(PlayerEvent.HarvestCheck event) {
        var disguise = WorldRestrictions.disguise(event.getEntity(), event.getTargetBlock());
        if (disguise == null) return;
        // The real block's own tool requirement is ignored; only the disguise's requirement and
        // the main-hand item count.
        event.setCanHarvest(!disguise.requiresCorrectToolForDrops()
                || event.getEntity().getMainHandItem().isCorrectToolForDrops(disguise));
    }

    /** Fluid gates on bucket/tank items: the use itself is cancelled. */
    private static void onUseFluidContainer(PlayerInteractEvent.RightClickItem event) {
        // fluidBlocked has already sent the message when it returns true.
        if (fluidBlocked(event.getEntity(), event.getItemStack())) {
            event.setCanceled(true);
            // FAIL is reported as the outcome of the cancelled use.
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /** Fluid gates on bucket/tank items used on a block: the item's use is denied. */
    private static void onUseFluidContainerOnBlock(PlayerInteractEvent.RightClickBlock event) {
        if (fluidBlocked(event.getEntity(), event.getItemStack())) {
            // Only the item's use is denied; the clicked block's own interaction still runs unless
            // onRightClickBlock denies it too.
            event.setUseItem(TriState.FALSE);
        }
    }

    /**
     * A filled container is checked against the place gate of its fluid; an
     * empty one against the pickup gate of the fluid the player is looking at.
     */
    private static boolean fluidBlocked(Player player, ItemStack stack) {
        // Items without a fluid handler are never gated.
        Optional<IFluidHandlerItem> handler = FluidUtil.getFluidHandler(stack);
        if (handler.isEmpty()) return false;

        // Any contained fluid makes the use count as placing, so the pickup gate is not checked
        // for that item.
        Optional<FluidStack> contained = FluidUtil.getFluidContained(stack);
        if (contained.isPresent()) {
            var rule = WorldRestrictions.fluid(player, contained.get().getFluid(), FluidRestriction.Actions::place);
            if (rule == null) return false;
            Messages.blocked(player, rule.message(), "message.quaridex.fluid.place",
                    contained.get().getHoverName());
            return true;
        }

        // The ray uses the block interaction range and stops at fluids. A miss, or a hit on
        // something other than a block, is not gated.
        if (!(player.pick(player.blockInteractionRange(), 0, true) instanceof BlockHitResult hit)
                || hit.getType() != HitResult.Type.BLOCK) return false;
        FluidState source = player.level().getFluidState(hit.getBlockPos());
        // A targeted block without fluid, such as air, is not gated.
        if (source.isEmpty()) return false;
        var rule = WorldRestrictions.fluid(player, source.getType(), FluidRestriction.Actions::pickup);
        if (rule == null) return false;
        // The fluid is named through its block form.
        Messages.blocked(player, rule.message(), "message.quaridex.fluid.pickup",
                source.createLegacyBlock().getBlock().getName());
        return true;
    }

    /** Cancels breaking of blocks whose restriction blocks breaking. */
    private static void onBreak(BlockEvent.BreakEvent event) {
        BlockRestriction rule = WorldRestrictions.block(event.getPlayer(), event.getState(), BlockRestriction::blocksBreaking);
        if (rule != null) {
            event.setCanceled(true);
            Messages.blocked(event.getPlayer(), rule.message(), "message.quaridex.block.break",
                    event.getState().getBlock().getName());
        }
    }

    /**
     * A disguised block drops what its disguise would drop. Drops are stripped
     * outright for blocks restricted with {@code drops}.
     */
    private static void onDrops(BlockDropsEvent event) {
        // Breaks without a player, such as explosions, keep their normal drops.
        if (!(event.getBreaker() instanceof Player player)) return;

        // The disguise is checked first and returns early, so a drops rule on the same block never
        // applies as well.
        var disguise = WorldRestrictions.disguise(player, event.getState());
        if (disguise != null) {
            event.getDrops().clear();
            // No experience from the real block
            event.setDroppedExperience(0);
            var pos = event.getPos();
            // Loot comes from the disguise's default state with no block entity, using the real
            // position and tool. Each stack is spawned at the block's centre.
            for (ItemStack drop : Block.getDrops(disguise, event.getLevel(), pos, null, player, event.getTool())) {
                event.getDrops().add(new ItemEntity(event.getLevel(),
                        pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop));
            }
            return;
        }

        // A drops rule leaves neither items nor experience.
        if (WorldRestrictions.block(player, event.getState(), r -> r.actions().drops()) != null) {
            event.getDrops().clear();
            event.setDroppedExperience(0);
        }
    }

    /**
     * Denies the clicked block's own use when interact is gated. The state is read from the level
     * at the clicked position.
     */
    private static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        var state = event.getLevel().getBlockState(event.getPos());
        BlockRestriction rule = WorldRestrictions.block(event.getEntity(), state, r -> r.actions().interact());
        if (rule != null) {
            // Item use is left as it was, so the held item can still act.
            event.setUseBlock(TriState.FALSE);
            Messages.blocked(event.getEntity(), rule.message(), "message.quaridex.block.interact",
                    state.getBlock().getName());
        }
    }

    private static void onPlace(BlockEvent.EntityPlaceEvent event) {
        // Placements by non-players are never gated.
        if (!(event.getEntity() instanceof Player player)) return;
        BlockRestriction rule = WorldRestrictions.block(player, event.getPlacedBlock(), r -> r.actions().place());
        if (rule != null) {
            event.setCanceled(true);
            Messages.blocked(player, rule.message(), "message.quaridex.block.place",
                    event.getPlacedBlock().getBlock().getName());
        }
    }

    // ===== DIMENSIONS =====

    /**
     * Travel gate. Every player among the traveller and its passengers is
     * checked; the first one who may not enter cancels the whole trip.
     */
    private static void onTravel(EntityTravelToDimensionEvent event) {
        // The list covers the travelling entity and all its passengers. For example, a boat
        // carrying two players is stopped if either player may not enter. Only the first blocked
        // player gets the message.
        for (Entity rider : event.getEntity().getSelfAndPassengers().toList()) {
            if (!(rider instanceof Player player)) continue;
            DimensionRestriction rule = WorldRestrictions.dimension(player, event.getDimension().location());
            if (rule != null) {
                event.setCanceled(true);
                Messages.blocked(player, rule.message(), "message.quaridex.dimension",
                        event.getDimension().location().toString());
                return;
            }
        }
    }

    /** A player who logs in inside a gated dimension is moved to the overworld spawn, if enabled. */
    private static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // A ServerPlayer is needed for server access and teleporting.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!ServerConfig.EVICT_ON_LOGIN.get()) return;

        // Checks the dimension the player logged in to. If the overworld itself is gated, the
        // player is still moved to its spawn.
        DimensionRestriction rule = WorldRestrictions.dimension(player, player.level().dimension().location());
        if (rule == null) return;

        ServerLevel overworld = player.server.overworld();
        BlockPos spawn = overworld.getSharedSpawnPos();
        // The target is centred on the spawn block's X and Z, and the player's facing is kept.
        player.teleportTo(overworld, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5,
                player.getYRot(), player.getXRot());
    }

    // ===== ENTITIES =====

    private static void onAttackEntity(AttackEntityEvent event) {
        // Matches on the target's entity type, so one rule covers every entity of that type.
        EntityRestriction rule = WorldRestrictions.entity(event.getEntity(), event.getTarget().getType(), EntityRestriction.Actions::attack);
        if (rule != null) {
            event.setCanceled(true);
            Messages.blocked(event.getEntity(), rule.message(), "message.quaridex.entity.attack",
                    event.getTarget().getName());
        }
    }

    /** Both interaction events are denied; only this one sends the message. */
    private static void onInteractEntity(PlayerInteractEvent.EntityInteract event) {
        // Cancelled with FAIL so that neither side runs the interaction.
        EntityRestriction rule = WorldRestrictions.entity(event.getEntity(), event.getTarget().getType(), EntityRestriction.Actions::interact);
        if (rule != null) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            Messages.blocked(event.getEntity(), rule.message(), "message.quaridex.entity.interact",
                    event.getTarget().getName());
        }
    }

    /**
     * Same gate as onInteractEntity, but silent, so one click does not send two messages.
     */
    private static void onInteractEntitySpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        EntityRestriction rule = WorldRestrictions.entity(event.getEntity(), event.getTarget().getType(), EntityRestriction.Actions::interact);
        if (rule != null) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /** Cancels a gated spawn unless a qualifying player is within the rule's range. */
    private static void onSpawn(FinalizeSpawnEvent event) {
        // Commands, eggs, buckets, dispensers and conversions always spawn.
        if (UNGATED_SPAWNS.contains(event.getSpawnType())) return;

        Level level = event.getLevel().getLevel();
        var location = new Vec3(event.getX(), event.getY(), event.getZ());

        // Uses the server's rule set, not a per-player one, and no exemption applies.
        for (EntityRestriction rule : RestrictionManager.server().rules(RestrictionTypes.ENTITY).values()) {
            if (rule.actions().spawn().isEmpty() || !rule.matches(event.getEntity().getType())) continue;

            var config = rule.actions().spawn().get();
            // Trial spawners count as spawners for allowSpawners.
            boolean fromSpawner = event.getSpawnType() == MobSpawnType.SPAWNER
                    || event.getSpawnType() == MobSpawnType.TRIAL_SPAWNER;
            if (fromSpawner && config.allowSpawners()) continue;

            // The first rule that no nearby player satisfies cancels the spawn; later rules are
            // not checked.
            if (anyPlayerQualifies(level, location, config.range(), rule)) continue;
            event.setSpawnCancelled(true);
            return;
        }
    }

    /** Spawn types that are never gated. */
    private static final Set<MobSpawnType> UNGATED_SPAWNS = Set.of(
            MobSpawnType.COMMAND, MobSpawnType.SPAWN_EGG, MobSpawnType.BUCKET,
            MobSpawnType.DISPENSER, MobSpawnType.CONVERSION);

    private static boolean anyPlayerQualifies(Level level, Vec3 location, int range, EntityRestriction rule) {
        // Widening to double before squaring avoids int overflow. A range of 50000 squared is
        // 2.5e9, which is above the int maximum.
        double rangeSq = (double) range * range;
        for (Player player : level.players()) {
            // Spectators and players outside the range never count.
            if (player.isSpectator() || player.distanceToSqr(location) > rangeSq) continue;
            if (rule.requires().test(QuariDexAPI.getStages(player))) return true;
        }
        // A level with no qualifying player returns false, so every gated spawn there is
        // cancelled.
        return false;
    }
}
