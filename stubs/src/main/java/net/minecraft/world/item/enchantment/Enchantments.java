// Stand-in for Minecraft's Enchantments: keys of a few enchantments, registered by Bootstrap.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency");
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune");
    public static final ResourceKey<Enchantment> SILK_TOUCH = key("silk_touch");
    public static final ResourceKey<Enchantment> MENDING = key("mending");

    private Enchantments() {}

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
    }

    public static void bootstrap() {
        register(SHARPNESS, 5);
        register(EFFICIENCY, 5);
        register(FORTUNE, 3);
        register(SILK_TOUCH, 1);
        register(MENDING, 1);
    }

    private static void register(ResourceKey<Enchantment> key, int maxLevel) {
        // Enchantments go into a fixed built-in registry here; in Minecraft they are data-driven
        // and reached through a world's registry access instead.
        BuiltInRegistries.ENCHANTMENT.register(key.location(), new Enchantment(
                Component.translatable("enchantment." + key.location().getNamespace() + "." + key.location().getPath()), maxLevel));
    }
}
