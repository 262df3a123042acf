// Stand-in for Minecraft's Block: a block kind with its name, hardness and drops.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class Block extends BlockBehaviour implements ItemLike {
    private final BlockState defaultState = new BlockState(this);

    public Block(Properties properties) {
        super(properties);
    }

    public Properties properties() {
        return properties;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    @Override
    public Item asItem() {
        return Item.byBlock(this);
    }

    public Holder.Reference<Block> builtInRegistryHolder() {
        return BuiltInRegistries.BLOCK.wrapAsHolder(this);
    }

    public String getDescriptionId() {
        return Item.descriptionId("block", BuiltInRegistries.BLOCK.getKey(this));
    }

    public MutableComponent getName() {
        return Component.translatable(getDescriptionId());
    }

    /** Harvest drops: none when the block needs a correct tool the given one is not. */
    public static List<ItemStack> getDrops(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity,
                                           @Nullable Entity breaker, ItemStack tool) {
        // Drops come from one drop item, not a loot table, so enchantments such as silk touch or
        // fortune change nothing here.
        if (state.requiresCorrectToolForDrops() && (tool == null || !tool.isCorrectToolForDrops(state))) return List.of();
        ItemStack drop = new ItemStack(state.dropItem());
        return drop.isEmpty() ? List.of() : List.of(drop);
    }

    @Override
    public String toString() {
        // Gives the bare id; Minecraft's block prints it wrapped as Block{...}.
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? super.toString() : id.toString();
    }
}
