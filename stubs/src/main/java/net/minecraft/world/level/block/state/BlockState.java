// Stand-in for Minecraft's BlockState: a block in the world (one state per block here).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public Holder<Block> getBlockHolder() {
        return block.builtInRegistryHolder();
    }

    public boolean is(TagKey<Block> tag) {
        return getBlockHolder().is(tag);
    }

    /**
     * Only Blocks.AIR counts here, whereas Minecraft also treats cave air and void air as air.
     */
    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public float getDestroySpeed(Level level, BlockPos pos) {
        return block.properties().destroyTime;
    }

    public boolean requiresCorrectToolForDrops() {
        return block.properties().requiresCorrectToolForDrops;
    }

    public FluidState getFluidState() {
        return block instanceof LiquidBlock liquid ? liquid.fluid().defaultFluidState() : Fluids.EMPTY.defaultFluidState();
    }

    /** The item this state drops when harvested, or AIR for none. */
    public Item dropItem() {
        // Minecraft's BlockState has no such method; there, drops come from the block's loot
        // table.
        BlockBehaviour.Properties p = block.properties();
        return p.noLoot ? Items.AIR : p.drops != null ? p.drops.get().asItem() : block.asItem();
    }

    @Override
    public String toString() {
        return "Block{" + block + "}";
    }
}
