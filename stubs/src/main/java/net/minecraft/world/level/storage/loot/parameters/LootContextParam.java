// Stand-in for Minecraft's LootContextParam: a named, typed parameter of a loot context.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;

public record LootContextParam<T>(ResourceLocation name) {
    @Override
    public String toString() {
        return "<parameter " + name + ">";
    }
}
