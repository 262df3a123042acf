// Stand-in for Minecraft's Fluids: empty, water and lava with their flowing forms.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid(false, () -> Fluids.EMPTY, null));
    public static final Fluid WATER = register("water", new Fluid(true, () -> Fluids.WATER, () -> Blocks.WATER));
    public static final Fluid FLOWING_WATER = register("flowing_water", new Fluid(false, () -> Fluids.WATER, () -> Blocks.WATER));
    public static final Fluid LAVA = register("lava", new Fluid(true, () -> Fluids.LAVA, () -> Blocks.LAVA));
    public static final Fluid FLOWING_LAVA = register("flowing_lava", new Fluid(false, () -> Fluids.LAVA, () -> Blocks.LAVA));

    private Fluids() {}

    private static Fluid register(String name, Fluid fluid) {
        return BuiltInRegistries.FLUID.register(ResourceLocation.withDefaultNamespace(name), fluid);
    }
}
