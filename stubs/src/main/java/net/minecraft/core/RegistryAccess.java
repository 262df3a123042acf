// Stand-in for Minecraft's RegistryAccess: the server's registries, passed along (the stand-ins read BuiltInRegistries).
package net.minecraft.core;

public final class RegistryAccess implements HolderLookup.Provider {
}
