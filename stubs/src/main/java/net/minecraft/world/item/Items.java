// Stand-in for Minecraft's Items: a small vanilla item set (tools, buckets, armour, block items), registered on first use.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public final class Items {
    public static final TagKey<Block> MINEABLE_PICKAXE = blockTag("mineable/pickaxe");
    public static final TagKey<Block> MINEABLE_SHOVEL = blockTag("mineable/shovel");
    public static final TagKey<Block> INCORRECT_FOR_WOODEN_TOOL = blockTag("incorrect_for_wooden_tool");
    public static final TagKey<Block> INCORRECT_FOR_IRON_TOOL = blockTag("incorrect_for_iron_tool");
    public static final TagKey<Block> INCORRECT_FOR_DIAMOND_TOOL = blockTag("incorrect_for_diamond_tool");

    public static final Item AIR = block(Blocks.AIR);
    public static final Item STONE = block(Blocks.STONE);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item STONE_BRICKS = block(Blocks.STONE_BRICKS);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item IRON_ORE = block(Blocks.IRON_ORE);
    public static final Item DIAMOND_ORE = block(Blocks.DIAMOND_ORE);
    public static final Item OBSIDIAN = block(Blocks.OBSIDIAN);
    public static final Item CRAFTING_TABLE = block(Blocks.CRAFTING_TABLE);
    public static final Item SMITHING_TABLE = block(Blocks.SMITHING_TABLE);
    public static final Item STONECUTTER = block(Blocks.STONECUTTER);
    public static final Item FURNACE = block(Blocks.FURNACE);
    public static final Item CAMPFIRE = block(Blocks.CAMPFIRE);
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item COAL = register("coal", new Item(new Item.Properties()));
    public static final Item RAW_IRON = register("raw_iron", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item(new Item.Properties()));
    public static final Item NETHERITE_UPGRADE_SMITHING_TEMPLATE = register("netherite_upgrade_smithing_template", new Item(new Item.Properties()));
    /**
     * Neither beef item has a food component here, so neither can be eaten, unlike in the game.
     */
    public static final Item BEEF = register("beef", new Item(new Item.Properties()));
    public static final Item COOKED_BEEF = register("cooked_beef", new Item(new Item.Properties()));
    /**
     * Tools, swords and armour below have no durability, unlike the game's, which each have a max
     * damage.
     */
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", new Item(new Item.Properties().tool(MINEABLE_PICKAXE, INCORRECT_FOR_WOODEN_TOOL, 2f)));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item(new Item.Properties().tool(MINEABLE_PICKAXE, INCORRECT_FOR_IRON_TOOL, 6f)));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item(new Item.Properties().tool(MINEABLE_PICKAXE, INCORRECT_FOR_DIAMOND_TOOL, 8f)));
    public static final Item IRON_SHOVEL = register("iron_shovel", new Item(new Item.Properties().tool(MINEABLE_SHOVEL, INCORRECT_FOR_IRON_TOOL, 6f)));
    public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties().stacksTo(1)));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(new Item.Properties().stacksTo(1)));
    /**
     * The game's netherite sword also survives fire and lava as a dropped item; nothing sets that
     * here.
     */
    public static final Item NETHERITE_SWORD = register("netherite_sword", new Item(new Item.Properties().stacksTo(1)));
    public static final Item IRON_HELMET = register("iron_helmet", new Item(new Item.Properties().stacksTo(1)));
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", new Item(new Item.Properties().stacksTo(1)));
    public static final Item IRON_LEGGINGS = register("iron_leggings", new Item(new Item.Properties().stacksTo(1)));
    public static final Item IRON_BOOTS = register("iron_boots", new Item(new Item.Properties().stacksTo(1)));
    public static final Item BUCKET = register("bucket", new BucketItem(Fluids.EMPTY, new Item.Properties().stacksTo(16)));
    /**
     * No crafting remainder is set, while the game's water and lava buckets leave an empty bucket
     * when used in crafting.
     */
    public static final Item WATER_BUCKET = register("water_bucket", new BucketItem(Fluids.WATER, new Item.Properties().stacksTo(1)));
    public static final Item LAVA_BUCKET = register("lava_bucket", new BucketItem(Fluids.LAVA, new Item.Properties().stacksTo(1)));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(new Item.Properties().stacksTo(1)));

    private Items() {}

    private static TagKey<Block> blockTag(String path) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(path));
    }

    private static Item block(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item);
    }
}
