/*
 * Builds a Markdown report in memory from the stage store, the server stage definitions and the
 * server restriction rules, then writes it in one call and returns the path it was given.
 * Definitions and rules are copied into TreeMaps so each section is sorted by id, which keeps the
 * output stable from one dump to the next.
 */
package dev.quaridex.core.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import dev.quaridex.api.StageDefinition;
import dev.quaridex.api.restriction.Restriction;
import dev.quaridex.core.definition.StageDefinitions;
import dev.quaridex.core.restriction.RestrictionManager;
import dev.quaridex.core.stage.StageStore;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.RegistryOps;
import net.minecraft.server.MinecraftServer;

/**
 * Dumps the loaded configuration as Markdown to the given file: a summary of stored stages, every
 * stage definition, and every restriction rule (encoded back to JSON through its codec). Gson's
 * default HTML escaping is disabled so the JSON stays readable.
 */
public final class RuleDump {

    private RuleDump() {}

    public static Path write(MinecraftServer server, Path file) throws IOException {
        Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
        // Registry-aware ops let codecs that refer to registry entries encode against this
        // server's registries.
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, server.registryAccess());

        StringBuilder out = new StringBuilder("# QuariDex dump\n\n");

        StageStore store = StageStore.get(server);
        // The global stages are joined with commas, or shown as "-" when there are none.
        out.append("Players with stages: ").append(store.knownPlayers().size())
                .append(" | Global stages: ")
                .append(store.global().isEmpty() ? "-" : String.join(", ", store.global()))
                .append("\n\n## Stage definitions\n\n");
        Map<String, StageDefinition> definitions = new TreeMap<>(StageDefinitions.server().all());
        // With no definitions the placeholder is written and the forEach below adds nothing.
        if (definitions.isEmpty()) out.append("_none_\n");
        // Each line holds the backticked id, then the plain display name or nothing, then the
        // required stages if any.
        definitions.forEach((id, def) ->
                out.append("- `").append(id).append("` ")
                        .append(def.displayName().map(c -> c.getString()).orElse(""))
                        .append(def.requires().isEmpty() ? "" : " (requires " + String.join(", ", def.requires()) + ")")
                        .append('\n'));

        out.append("\n## Restrictions\n");
        // Keys are turned into strings so the rules sort by their text form, for example "a:b"
        // before "a:c".
        Map<String, Restriction> rules = new TreeMap<>();
        RestrictionManager.server().rules()
                .forEach((id, rule) -> rules.put(id.toString(), rule));
        rules.forEach((id, rule) -> {
            out.append("\n### ").append(id).append("\n\n```json\n");
            // A failed encode writes a comment line with the error inside the code block, so one
            // bad rule does not stop the dump.
            String json = Restriction.CODEC.encodeStart(ops, rule)
                    .mapOrElse(gson::toJson, e -> "// not encodable: " + e.message());
            out.append(json).append("\n```\n");
        });

        Files.createDirectories(file.getParent());
        // Creates the file or overwrites an existing one.
        Files.writeString(file, out);
        return file;
    }
}
