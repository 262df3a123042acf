/*
 * Holds a block rule read from data through MAP_CODEC: a stage requirement, block matchers to
 * include and to exclude, per-action toggles, an optional disguise block and an optional message.
 * Callers test a block state with matches, then read the toggles in actions or use blocksBreaking.
 * blocksBreaking weighs the break toggle against the disguise.
 */
package dev.quaridex.api.restriction;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.quaridex.api.StageRequirement;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Gates blocks matched by {@code blocks} and not by {@code except}. {@code actions} controls which
 * interactions are blocked (breaking, interacting, placing, drops). {@code disguise_as} names a
 * block to present instead. Matching happens against the block <em>type</em> only, never the
 * block state.
 */
public record BlockRestriction(StageRequirement requires,
                               List<RegistryMatcher<Block>> blocks,
                               List<RegistryMatcher<Block>> except,
                               Actions actions,
                               Optional<Block> disguiseAs,
                               Optional<Component> message) implements Restriction {
    /**
     * Only "requires" and "blocks" must be present. A missing "except" decodes to an empty list,
     * so nothing is excluded. A missing "actions" gives Actions.DEFAULT. "disguise_as" goes
     * through the built-in block registry by name rather than through a RegistryMatcher, so it
     * always names exactly one block.
     */
    public static final MapCodec<BlockRestriction> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            StageRequirement.CODEC.fieldOf("requires").forGetter(BlockRestriction::requires),
            RegistryMatcher.listCodec(Registries.BLOCK).fieldOf("blocks").forGetter(BlockRestriction::blocks),
            RegistryMatcher.listCodec(Registries.BLOCK).optionalFieldOf("except", List.of()).forGetter(BlockRestriction::except),
            Actions.CODEC.optionalFieldOf("actions", Actions.DEFAULT).forGetter(BlockRestriction::actions),
            BuiltInRegistries.BLOCK.byNameCodec().optionalFieldOf("disguise_as").forGetter(BlockRestriction::disguiseAs),
            ComponentSerialization.CODEC.optionalFieldOf("message").forGetter(BlockRestriction::message)
    ).apply(i, BlockRestriction::new));

    @Override
    public RestrictionType<?> type() {
        // Returns the shared BLOCK type constant, which separates block rules from the other
        // Restriction records.
        return RestrictionTypes.BLOCK;
    }

    public boolean matches(BlockState state) {
        // The holder comes from the state's block, so every state of one block gives the same
        // result here.
        var holder = state.getBlockHolder();
        // Example: with blocks [#minecraft:logs] and except [minecraft:oak_log], a birch log
        // passes the first test and fails the second, so it matches; an oak log is excluded and
        // returns false.
        return RegistryMatcher.anyMatch(blocks, holder) && !RegistryMatcher.anyMatch(except, holder);
    }

    /** Whether breaking a matched block should be prevented (the break action is on and there is no disguise). */
    public boolean blocksBreaking() {
        // A disguise overrides the toggle. With the default actions (break on) and disguise_as set
        // to stone, this returns false.
        return actions.breakBlock() && disguiseAs.isEmpty();
    }

    public record Actions(
            boolean breakBlock,
            boolean interact,
            boolean place,
            boolean drops) {
        /**
         * These values are the same as the per-field codec defaults below, so an absent "actions"
         * field and an empty actions object decode to equal records.
         */
        public static final Actions DEFAULT = new Actions(true, true, true, false);
        /**
         * The data key "break" fills the breakBlock component. For example, {"drops": true}
         * decodes to Actions(true, true, true, true).
         */
        public static final Codec<Actions> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.BOOL.optionalFieldOf("break", true).forGetter(Actions::breakBlock),
                Codec.BOOL.optionalFieldOf("interact", true).forGetter(Actions::interact),
                Codec.BOOL.optionalFieldOf("place", true).forGetter(Actions::place),
                Codec.BOOL.optionalFieldOf("drops", false).forGetter(Actions::drops)
        ).apply(i, Actions::new));
    }
}
