// Stand-in for Minecraft's RegistryAccess: the server's registries, looked up by key.
package net.minecraft.core;

public final class RegistryAccess implements HolderLookup.Provider {
}
