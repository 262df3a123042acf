// Stand-in for Minecraft's SimpleJsonResourceReloadListener: parses data/<ns>/<directory>/<path>.json into id <ns>:<path> -> JSON, then apply.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.LoggerFactory;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    /** A file that is no JSON is logged and left out. */
    protected Map<ResourceLocation, JsonElement> prepare(ResourceManager resources, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> out = new LinkedHashMap<>();
        resources.listResources(directory, ".json").forEach((id, file) -> {
            try (Reader reader = Files.newBufferedReader(file)) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                if (json == null) throw new JsonParseException("empty file");
                out.put(id, json);
            } catch (IOException | RuntimeException e) {
                LoggerFactory.getLogger(getClass()).error("Couldn't parse data file {} from {}", id, file, e);
            }
        });
        return out;
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resources, ProfilerFiller profiler);

    @Override
    public void reload(ResourceManager resources) {
        // Prepare and apply both run at once on the calling thread here, while Minecraft runs
        // prepare off the main thread and apply after a barrier.
        apply(prepare(resources, ProfilerFiller.EMPTY), resources, ProfilerFiller.EMPTY);
    }
}
