// Stand-in for Minecraft's ResourceManager: the files of the data pack folders (each holding data/<namespace>/...).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.LoggerFactory;

public class ResourceManager {
    private final List<Path> packs;

    public ResourceManager(List<Path> packs) {
        this.packs = List.copyOf(packs);
    }

    /**
     * Every {@code data/<ns>/<directory>/<path><extension>} file, by id {@code <ns>:<path>}; a later pack
     * replaces an earlier one. A file whose name is no valid id is logged and left out.
     */
    public Map<ResourceLocation, Path> listResources(String directory, String extension) {
        Map<ResourceLocation, Path> out = new TreeMap<>();
        for (Path pack : packs) {
            Path data = pack.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path ns : namespaces.filter(Files::isDirectory).toList()) {
                    Path dir = ns.resolve(directory);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path file : files.filter(f -> Files.isRegularFile(f) && f.toString().endsWith(extension)).toList()) {
                            String path = dir.relativize(file).toString().replace('\\', '/');
                            String id = ns.getFileName() + ":" + path.substring(0, path.length() - extension.length());
                            ResourceLocation location = ResourceLocation.tryParse(id);
                            if (location == null) LoggerFactory.getLogger(ResourceManager.class).error("Invalid resource id {} in {}", id, pack);
                            else out.put(location, file);
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return out;
    }
}
