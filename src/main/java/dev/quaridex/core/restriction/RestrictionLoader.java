package dev.quaridex.core.restriction;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import dev.quaridex.QuariDex;
import dev.quaridex.api.event.CollectRulesEvent;
import dev.quaridex.api.restriction.Restriction;
import dev.quaridex.core.config.ServerConfig;
import dev.quaridex.core.definition.StageDefinitions;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Loads every {@value DIRECTORY} JSON file into a rule map, polymorphically
 * decoded via {@link Restriction#CODEC}, with invalid entries skipped and logged,
 * then fires {@link CollectRulesEvent.Restrictions} so add-ons can edit the
 * rules before the map is handed to the server manager.
 *
 * <p>A single file may contain one rule or a {@code {"rules": [...]}} wrapper;
 * in the wrapper each rule gets the derived id {@code <file>/<index>} (zero
 * based, suffix on the file's path) so errors can point at the exact entry.
 */
public final class RestrictionLoader extends SimpleJsonResourceReloadListener {

    public static final String DIRECTORY = "quaridex/restrictions";

    private final HolderLookup.Provider registries;

    public RestrictionLoader(HolderLookup.Provider registries) {
        // The listener reads every JSON file under this directory of each data namespace.
        super(new Gson(), DIRECTORY);
        this.registries = registries;
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files,
                         ResourceManager resourceManager, ProfilerFiller profiler) {
        // RegistryOps lets the codecs resolve registry entries and tags against the given lookup.
        DynamicOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, this.registries);
        // Insertion order follows file order. A later rule with an equal id replaces the earlier
        // one, so a file a/0 would replace entry 0 of a wrapper file a.
        Map<ResourceLocation, Restriction> rules = new LinkedHashMap<>();

        files.forEach((file, json) -> {
            // A "rules" key that is not an array is not treated as a wrapper. The whole object is
            // then decoded as one rule.
            if (json instanceof JsonObject object && object.get("rules") instanceof JsonArray array) {
                for (int i = 0; i < array.size(); i++) {
                    // For example, a file quaridex:tools gives quaridex:tools/0,
                    // quaridex:tools/1 and so on.
                    parse(ops, file.withSuffix("/" + i), array.get(i), rules);
                }
                // This return leaves the lambda, so only this file ends here.
                return;
            }
            parse(ops, file, json, rules);
        });

        NeoForge.EVENT_BUS.post(new CollectRulesEvent.Restrictions(this.registries, rules));
        validateStages(rules); // after the event, so rules added by listeners are checked too
        RestrictionManager.server().setRules(rules);
        QuariDex.LOGGER.info("Loaded {} restriction rules", rules.size());
    }

    /**
     * Reports rules that require stages no definition declares. Under
     * {@code strictStages} such rules are dropped; otherwise they are kept with
     * a warning. Skipped when no stages are defined at all.
     */
    private static void validateStages(Map<ResourceLocation, Restriction> rules) {
        StageDefinitions definitions = StageDefinitions.server();
        // With no stages defined, nothing is dropped, even under strictStages.
        if (definitions.all().isEmpty()) return;
        // An unloaded config counts as non-strict.
        boolean strict = ServerConfig.SPEC.isLoaded() && ServerConfig.STRICT_STAGES.get();
        rules.entrySet().removeIf(entry -> {
            // Copying keeps the rule's own stage set unmodified. The LinkedHashSet keeps
            // declaration order in the log.
            Set<String> unknown = new LinkedHashSet<>(entry.getValue().requires().stages());
            unknown.removeIf(definitions::isDefined);
            if (unknown.isEmpty()) return false;
            if (strict) {
                QuariDex.LOGGER.error("Rejecting restriction {}: undefined stages {}", entry.getKey(), unknown);
                return true;
            }
            QuariDex.LOGGER.warn("Restriction {} uses undefined stages {}", entry.getKey(), unknown);
            return false;
        });
    }

    private static void parse(DynamicOps<JsonElement> ops, ResourceLocation id, JsonElement json,
                              Map<ResourceLocation, Restriction> out) {
        // A failed entry is only logged and left out. Other entries and files still load.
        Restriction.CODEC.parse(ops, json)
                .ifSuccess(rule -> out.put(id, rule))
                .ifError(error -> QuariDex.LOGGER.error("Skipping restriction {}: {}", id, error.message()));
    }
}
