// Stand-in for Minecraft's Registries: the keys of the registries the mod names.
package net.minecraft.core.registries;

import com.mojang.serialization.MapCodec;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.critereon.EntitySubPredicate;
import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;

public final class Registries {
    public static final ResourceKey<Registry<Item>> ITEM = key("item");
    public static final ResourceKey<Registry<Block>> BLOCK = key("block");
    public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPE = key("entity_type");
    public static final ResourceKey<Registry<Fluid>> FLUID = key("fluid");
    public static final ResourceKey<Registry<RecipeType<?>>> RECIPE_TYPE = key("recipe_type");
    public static final ResourceKey<Registry<Enchantment>> ENCHANTMENT = key("enchantment");
    public static final ResourceKey<Registry<LootItemConditionType>> LOOT_CONDITION_TYPE = key("loot_condition_type");
    public static final ResourceKey<Registry<CriterionTrigger<?>>> TRIGGER_TYPE = key("trigger_type");
    public static final ResourceKey<Registry<MapCodec<? extends EntitySubPredicate>>> ENTITY_SUB_PREDICATE_TYPE = key("entity_sub_predicate_type");
    public static final ResourceKey<Registry<ArgumentTypeInfo<?, ?>>> COMMAND_ARGUMENT_TYPE = key("command_argument_type");
    public static final ResourceKey<Registry<Level>> DIMENSION = key("dimension");

    private Registries() {}

    private static <T> ResourceKey<Registry<T>> key(String path) {
        return ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace(path));
    }
}
