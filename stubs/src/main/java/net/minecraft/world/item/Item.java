// Stand-in for Minecraft's Item: an item kind with its stack size and mining properties.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    static final Map<Block, Item> BY_BLOCK = new IdentityHashMap<>();
    private final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    @Override
    public Item asItem() {
        return this;
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(this);
    }

    public String getDescriptionId() {
        return descriptionId("item", BuiltInRegistries.ITEM.getKey(this));
    }

    public static String descriptionId(String kind, ResourceLocation id) {
        return id == null ? kind + ".unregistered" : kind + "." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public Component getName(ItemStack stack) {
        return getDescription();
    }

    public int getDefaultMaxStackSize() {
        return properties.maxStackSize;
    }

    /** The tool's speed on blocks of its mineable tag, 1 elsewhere. */
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        // Read from the item's properties, so every stack of an item mines alike; the game reads
        // the stack's tool data component instead, here and in isCorrectToolForDrops.
        return properties.mineable != null && state.is(properties.mineable) ? properties.speed : 1f;
    }

    /** Correct when the block is in the tool's mineable tag and not in its "incorrect for" tag. */
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return properties.mineable != null && state.is(properties.mineable)
                && (properties.incorrect == null || !state.is(properties.incorrect));
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? super.toString() : id.toString();
    }

    public static class Properties {
        int maxStackSize = 64;
        TagKey<Block> mineable;
        TagKey<Block> incorrect;
        float speed = 1f;

        public Properties stacksTo(int size) {
            maxStackSize = size;
            return this;
        }

        public Properties tool(TagKey<Block> mineable, TagKey<Block> incorrectForDrops, float speed) {
            this.mineable = mineable;
            this.incorrect = incorrectForDrops;
            this.speed = speed;
            return stacksTo(1);
        }
    }
}
