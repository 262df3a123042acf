// Stand-in for Minecraft's Bootstrap: registers the vanilla content set and binds a few tags, once.
package net.minecraft.server;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;
import net.minecraft.world.level.storage.loot.predicates.LootItemEntityPropertyCondition;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {}

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        // Each content class registers its entries when first used.
        List.of(Blocks.AIR, Fluids.EMPTY, Items.AIR, EntityType.PLAYER, RecipeType.CRAFTING);
        Enchantments.bootstrap();
        BuiltInRegistries.LOOT_CONDITION_TYPE.register(LootItemEntityPropertyCondition.ID,
                new LootItemConditionType(LootItemEntityPropertyCondition.CODEC));

        // These tags hold short fixed lists bound in code, unlike Minecraft, which loads its tags
        // from data packs with many more entries.
        tag(BuiltInRegistries.BLOCK, Registries.BLOCK, "mineable/pickaxe", List.of(Blocks.STONE, Blocks.COBBLESTONE, Blocks.STONE_BRICKS,
                Blocks.IRON_ORE, Blocks.DIAMOND_ORE, Blocks.OBSIDIAN, Blocks.FURNACE, Blocks.STONECUTTER));
        tag(BuiltInRegistries.BLOCK, Registries.BLOCK, "mineable/shovel", List.of(Blocks.DIRT, Blocks.GRASS_BLOCK));
        tag(BuiltInRegistries.BLOCK, Registries.BLOCK, "mineable/axe", List.of(Blocks.OAK_LOG, Blocks.OAK_PLANKS,
                Blocks.CRAFTING_TABLE, Blocks.SMITHING_TABLE, Blocks.CAMPFIRE));
        tag(BuiltInRegistries.BLOCK, Registries.BLOCK, "incorrect_for_wooden_tool", List.of(Blocks.IRON_ORE, Blocks.DIAMOND_ORE, Blocks.OBSIDIAN));
        tag(BuiltInRegistries.BLOCK, Registries.BLOCK, "incorrect_for_iron_tool", List.of(Blocks.OBSIDIAN));
        tag(BuiltInRegistries.BLOCK, Registries.BLOCK, "logs", List.of(Blocks.OAK_LOG));
        tag(BuiltInRegistries.ITEM, Registries.ITEM, "logs", List.of(Items.OAK_LOG));
        tag(BuiltInRegistries.ITEM, Registries.ITEM, "planks", List.of(Items.OAK_PLANKS));
        tag(BuiltInRegistries.ITEM, Registries.ITEM, "pickaxes", List.of(Items.WOODEN_PICKAXE, Items.IRON_PICKAXE, Items.DIAMOND_PICKAXE));
        tag(BuiltInRegistries.ITEM, Registries.ITEM, "swords", List.of(Items.IRON_SWORD, Items.DIAMOND_SWORD, Items.NETHERITE_SWORD));
        tag(BuiltInRegistries.FLUID, Registries.FLUID, "water", List.of(Fluids.WATER, Fluids.FLOWING_WATER));
        tag(BuiltInRegistries.FLUID, Registries.FLUID, "lava", List.of(Fluids.LAVA, Fluids.FLOWING_LAVA));
        tag(BuiltInRegistries.ENTITY_TYPE, Registries.ENTITY_TYPE, "skeletons", List.of(EntityType.SKELETON));
        tag(BuiltInRegistries.ENTITY_TYPE, Registries.ENTITY_TYPE, "undead", List.of(EntityType.ZOMBIE, EntityType.SKELETON));
    }

    private static <T> void tag(Registry<T> registry, ResourceKey<? extends Registry<T>> key, String path, List<? extends T> values) {
        registry.bindTag(TagKey.create(key, ResourceLocation.withDefaultNamespace(path)), values);
    }
}
