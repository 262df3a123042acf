// Stand-in for Minecraft's Blocks: a small vanilla block set, registered on first use.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().noLootTable()));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5f).requiresCorrectToolForDrops().drops(() -> Items.COBBLESTONE)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().strength(2f).requiresCorrectToolForDrops()));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(Properties.of().strength(1.5f).requiresCorrectToolForDrops()));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5f)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(0.6f).drops(() -> Items.DIRT)));
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of().strength(2f)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().strength(2f)));
    public static final Block IRON_ORE = register("iron_ore", new Block(Properties.of().strength(3f).requiresCorrectToolForDrops().drops(() -> Items.RAW_IRON)));
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block(Properties.of().strength(3f).requiresCorrectToolForDrops().drops(() -> Items.DIAMOND)));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of().strength(50f).requiresCorrectToolForDrops()));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1f).noLootTable()));
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(Properties.of().strength(2.5f)));
    public static final Block SMITHING_TABLE = register("smithing_table", new Block(Properties.of().strength(2.5f)));
    public static final Block STONECUTTER = register("stonecutter", new Block(Properties.of().strength(3.5f).requiresCorrectToolForDrops()));
    public static final Block FURNACE = register("furnace", new FurnaceBlock(Properties.of().strength(3.5f).requiresCorrectToolForDrops()));
    public static final Block CAMPFIRE = register("campfire", new CampfireBlock(Properties.of().strength(2f)));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().strength(100f)));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of().strength(100f)));

    private Blocks() {}

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
    }
}
