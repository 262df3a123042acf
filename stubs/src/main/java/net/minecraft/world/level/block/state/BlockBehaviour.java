// Stand-in for Minecraft's BlockBehaviour: the properties a block is made with.
package net.minecraft.world.level.block.state;

import java.util.function.Supplier;

import net.minecraft.world.level.ItemLike;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public static class Properties {
        float destroyTime;
        boolean requiresCorrectToolForDrops;
        boolean noLoot;
        Supplier<? extends ItemLike> drops;

        public static Properties of() {
            return new Properties();
        }

        public Properties strength(float destroyTime) {
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties noLootTable() {
            noLoot = true;
            return this;
        }

        /** What the block drops instead of its own item (a loot table would say this). */
        public Properties drops(Supplier<? extends ItemLike> item) {
            drops = item;
            return this;
        }
    }
}
