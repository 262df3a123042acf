package dev.quaridex.client;

import dev.quaridex.api.StageSet;
import dev.quaridex.api.event.RestrictionsReloadedEvent;
import dev.quaridex.api.event.StagesChangedEvent;
import dev.quaridex.api.restriction.BlockRestriction;
import dev.quaridex.api.restriction.RestrictionTypes;
import dev.quaridex.core.enforce.Restrictions;
import dev.quaridex.core.restriction.RestrictionManager;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;

import org.jetbrains.annotations.Nullable;

/** Computes which world blocks render as something else for the local player. Purely cosmetic. */
public final class BlockDisguises {

    /**
     * Swapped as a whole map and never changed after publishing, so get() sees either the old or
     * the new result, never one half-built. An empty map means nothing is disguised.
     */
    private static volatile Map<Block, BlockState> disguises = Map.of();

    /**
     * Set by the event listeners and cleared by the next tick, which then recomputes once however
     * many events arrived.
     */
    private static boolean dirty;
    /**
     * Starts false, so a player who is exempt on the first tick flips it and forces one recompute.
     */
    private static boolean lastExempt;

    private BlockDisguises() {}

    public static void init() {
        // Only client-side stage changes affect what this client renders.
        NeoForge.EVENT_BUS.addListener((StagesChangedEvent e) -> {
            if (e.getEntity().level().isClientSide()) dirty = true;
        });
        NeoForge.EVENT_BUS.addListener((RestrictionsReloadedEvent e) -> {
            if (e.isClientSide()) dirty = true;
        });
        // Block tags refresh this way, and a tag may be what a block rule matches by.
        NeoForge.EVENT_BUS.addListener((TagsUpdatedEvent e) -> dirty = true);
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) -> tick());
    }

    @Nullable
    public static BlockState get(Block block) {
        // Read the volatile field once so the empty check and the lookup use the same map.
        Map<Block, BlockState> current = disguises;
        return current.isEmpty() ? null : current.get(block);
    }

    private static void tick() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) { disguises = Map.of(); return; }

        // Flipping exemption without a stage change still changes what should render.
        boolean exempt = Restrictions.isExempt(player);
        if (exempt != lastExempt) { lastExempt = exempt; dirty = true; }
        if (!dirty) return;
        // Cleared before computing, so an event that arrives during compute marks the next tick
        // dirty.
        dirty = false;

        // Exempt players see no disguises at all.
        Map<Block, BlockState> next = compute(exempt ? null : ClientStageCache.get());
        // Only a real change triggers the world-wide redraw.
        if (!next.equals(disguises)) {
            disguises = next;
            // Redraw the loaded world so the new disguises show up immediately.
            Minecraft.getInstance().levelRenderer.allChanged();
        }
    }

    /**
     * Maps every block matched by a rule whose requirements are not met to that rule's disguise.
     * The first matching rule wins.
     */
    private static Map<Block, BlockState> compute(@Nullable StageSet stages) {
        // No stages means nothing is disguised.
        if (stages == null) return Map.of();

        // Blocks are singletons, so identity keys suffice.
        Map<Block, BlockState> out = new IdentityHashMap<>();

        for (BlockRestriction rule : RestrictionManager.client().rules(RestrictionTypes.BLOCK).values()) {
            // Rules without a disguise, or whose stages are already met, disguise nothing.
            if (rule.disguiseAs().isEmpty() || rule.requires().test(stages)) continue;
            BlockState disguise = rule.disguiseAs().get().defaultBlockState();
            // Every registered block is tested against every such rule, so the cost grows with
            // rules times blocks.
            for (Block block : BuiltInRegistries.BLOCK) {
                // A block never disguises as itself.
                if (block == disguise.getBlock() || out.containsKey(block)) continue;
                // Only each block's default state is tested against the rule.
                if (rule.matches(block.defaultBlockState())) out.put(block, disguise);
            }
        }

        // An empty result is published as the immutable empty map.
        return out.isEmpty() ? Map.of() : out;
    }
}
