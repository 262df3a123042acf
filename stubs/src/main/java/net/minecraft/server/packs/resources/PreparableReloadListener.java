// Stand-in for Minecraft's PreparableReloadListener: something the server feeds from the data packs on every (re)load.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager resources);
}
