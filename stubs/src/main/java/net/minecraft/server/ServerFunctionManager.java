// Stand-in for Minecraft's ServerFunctionManager: functions from data/<ns>/function/<path>.mcfunction, run line by line through the dispatcher.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.functions.CommandFunction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class ServerFunctionManager {
    private final MinecraftServer server;
    private Map<ResourceLocation, CommandFunction> functions = Map.of();

    public ServerFunctionManager(MinecraftServer server) {
        this.server = server;
    }

    public Optional<CommandFunction> get(ResourceLocation id) {
        return Optional.ofNullable(functions.get(id));
    }

    /** Runs each command line (blank lines and '#' comments skipped) as the source. */
    public void execute(CommandFunction function, CommandSourceStack source) {
        // Lines are parsed only when run here, one by one; Minecraft parses every line at load,
        // drops a function whose lines don't parse and also supports macro lines.
        for (String line : function.lines()) {
            String command = line.strip();
            if (!command.isEmpty() && !command.startsWith("#")) server.getCommands().performPrefixedCommand(source, command);
        }
    }

    void reload(ResourceManager resources) {
        Map<ResourceLocation, CommandFunction> loaded = new LinkedHashMap<>();
        resources.listResources("function", ".mcfunction").forEach((id, file) -> {
            try {
                loaded.put(id, new CommandFunction(id, Files.readAllLines(file)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        functions = loaded;
    }
}
