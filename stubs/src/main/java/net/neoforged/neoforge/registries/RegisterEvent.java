// Stand-in for NeoForge's RegisterEvent: the mod-bus moment when registry entries are created and registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
    /** Creates the value and registers it in the registry under that key. */
    public <T> T register(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation id, Supplier<? extends T> value) {
        Registry<T> registry = BuiltInRegistries.byKey(registryKey);
        if (registry == null) throw new IllegalStateException("Unknown registry " + registryKey.location());
        return registry.register(id, value.get());
    }
}
