// Stand-in for Minecraft's DataComponents: the item data components the mod reads.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    /**
     * Holds just these three types, while Minecraft looks component ids up in a registry that
     * holds all of its types.
     */
    static final Map<ResourceLocation, DataComponentType<?>> BY_ID = new LinkedHashMap<>();

    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", ComponentSerialization.CODEC);
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments", ItemEnchantments.CODEC);
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = register("stored_enchantments", ItemEnchantments.CODEC);

    private DataComponents() {}

    private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
        DataComponentType<T> type = new DataComponentType<>(ResourceLocation.withDefaultNamespace(name), codec);
        BY_ID.put(type.id(), type);
        return type;
    }
}
