// Stand-in for Minecraft's DimensionDataStorage: SavedData by name in <folder>/<name>.dat (gzipped NBT {"data": tag}), read on first use.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path folder;
    private final HolderLookup.Provider registries;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path folder, HolderLookup.Provider registries) {
        this.folder = folder;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = (T) cache.get(name);
        if (data == null) {
            Path file = folder.resolve(name + ".dat");
            try {
                data = Files.exists(file)
                        ? factory.deserializer().apply(NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()).getCompound("data"), registries)
                        : factory.constructor().get();
            } catch (IOException e) {
                // A file that cannot be read throws here; Minecraft logs the error and makes a
                // fresh instance instead.
                throw new UncheckedIOException("Could not read " + file, e);
            }
            cache.put(name, data);
        }
        return data;
    }

    /** Writes every dirty entry. */
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            CompoundTag root = new CompoundTag();
            // No DataVersion is written or used to upgrade data on read, unlike Minecraft.
            root.put("data", data.save(new CompoundTag(), registries));
            try {
                Files.createDirectories(folder);
                NbtIo.writeCompressed(root, folder.resolve(name + ".dat"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            data.setDirty(false);
        });
    }
}
