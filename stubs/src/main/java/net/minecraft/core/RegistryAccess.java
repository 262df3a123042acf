// Stand-in for Minecraft's RegistryAccess: the server's registries, looked up by key.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public final class RegistryAccess implements HolderLookup.Provider {
    public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<T>> key) {
        Registry<T> registry = BuiltInRegistries.byKey(key);
        if (registry == null) throw new IllegalStateException("Missing registry " + key.location());
        return registry;
    }
}
