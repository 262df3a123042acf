// Stand-in for Minecraft's ServerAdvancementManager: advancements from data/<ns>/advancement/<path>.json, criteria read by their triggers' codecs.
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.LoggerFactory;

public class ServerAdvancementManager extends SimpleJsonResourceReloadListener {
    private Map<ResourceLocation, AdvancementHolder> advancements = Map.of();

    public ServerAdvancementManager() {
        super(new Gson(), "advancement");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resources, ProfilerFiller profiler) {
        Map<ResourceLocation, AdvancementHolder> out = new LinkedHashMap<>();
        files.forEach((id, json) -> {
            try {
                Map<String, Criterion<?>> criteria = new LinkedHashMap<>();
                // Only the criteria and the optional parent are read from each file; display,
                // rewards and requirements, which Minecraft parses too, are ignored here.
                for (var entry : json.getAsJsonObject().getAsJsonObject("criteria").entrySet()) {
                    JsonObject criterion = entry.getValue().getAsJsonObject();
                    ResourceLocation trigger = ResourceLocation.parse(criterion.get("trigger").getAsString());
                    criteria.put(entry.getKey(), criterion(BuiltInRegistries.TRIGGER_TYPES.getOptional(trigger).orElseThrow(
                            () -> new IllegalArgumentException("Unknown trigger " + trigger)), criterion.has("conditions") ? criterion.get("conditions") : new JsonObject()));
                }
                Optional<ResourceLocation> parent = Optional.ofNullable(json.getAsJsonObject().get("parent")).map(p -> ResourceLocation.parse(p.getAsString()));
                out.put(id, new AdvancementHolder(id, new Advancement(parent, criteria)));
            } catch (RuntimeException e) {
                LoggerFactory.getLogger(ServerAdvancementManager.class).error("Parsing error loading advancement {}: {}", id, e.toString());
            }
        });
        advancements = out;
    }

    private static <T extends CriterionTriggerInstance> Criterion<T> criterion(CriterionTrigger<T> trigger, JsonElement conditions) {
        return new Criterion<>(trigger, trigger.codec().parse(JsonOps.INSTANCE, conditions).getOrThrow(IllegalArgumentException::new));
    }

    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return advancements.values();
    }
}
