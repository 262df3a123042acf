package dev.quaridex.core.definition;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import dev.quaridex.QuariDex;
import dev.quaridex.api.StageDefinition;
import dev.quaridex.api.event.CollectRulesEvent;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Every {@code data/<namespace>/quaridex/stages/*.json} file in every pack is a
 * {@link StageDefinition}; posting the event lets addons contribute programmatic ones.
 */
public final class StageDefinitionLoader extends SimpleJsonResourceReloadListener
{
    private final HolderLookup.Provider registries;

    public StageDefinitionLoader(HolderLookup.Provider registries)
    {
        // Reads JSON under data/<namespace>/quaridex/stages/. The file id is the fallback stage
        // id.
        super(new Gson(), "quaridex/stages");
        this.registries = registries;
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager, ProfilerFiller profiler)
    {
        // RegistryOps lets codec fields that refer to registry entries decode against the current
        // registries.
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, registries);
        Map<String, StageDefinition> definitions = new LinkedHashMap<>();
        // Without an explicit id, data/mymod/quaridex/stages/iron_age.json becomes
        // "mymod:iron_age". A later file with the same id replaces an earlier one. A bad file is
        // logged and skipped, and the rest still load.
        files.forEach((file, json) -> StageDefinition.CODEC.parse(ops, json)
                .ifSuccess(def -> definitions.put(def.id().orElse(file.toString()), def))
                .ifError(error -> QuariDex.LOGGER.error("Skipping stage definition {}: {}", file, error.message())));

        // Lets other mods add or replace definitions by id before they are published.
        NeoForge.EVENT_BUS.post(new CollectRulesEvent.StageDefinitions(registries, definitions));

        // Published only after the event, so additions and replacements from other mods are
        // included.
        StageDefinitions.server().set(definitions);
        QuariDex.LOGGER.info("Loaded {} stage definitions", definitions.size());
    }
}
