package dev.quaridex;

import host.Launcher;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;

/**
 * A server started the way the launcher starts one: the mod booted once per JVM, then a fresh
 * world and data pack per test.
 */
public final class TestWorld implements AutoCloseable {
    public final Path dir;
    public final MinecraftServer server;

    private TestWorld(Path dir, MinecraftServer server) {
        this.dir = dir;
        this.server = server;
    }

    /** @param pack data pack files by path under {@code data/}, e.g. {@code test/quaridex/stages/a.json} */
    public static TestWorld start(Path dir, Map<String, String> pack, String... players) {
        try {
            for (var file : pack.entrySet()) {
                Path path = dir.resolve("pack/data").resolve(file.getKey());
                Files.createDirectories(path.getParent());
                Files.writeString(path, file.getValue());
            }
            Files.createDirectories(dir.resolve("pack"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        TestWorld world = new TestWorld(dir, Launcher.start(dir.resolve("world"), dir.resolve("pack")));
        Launcher.login(world.server, players);
        return world;
    }

    /** Runs a launcher line ({@code /…} or {@code as <player> /…}), ticks once, and gives the console's output. */
    public String run(String line) {
        Launcher.run(server, line);
        Launcher.tick(server);
        return text(server.takeConsoleOutput());
    }

    public ServerPlayer player(String name) {
        return server.getPlayerList().getPlayerByName(name);
    }

    /** Stops this server and starts a new one on the same world and data pack. */
    public TestWorld restart(String... players) {
        server.stop();
        TestWorld world = new TestWorld(dir, Launcher.start(dir.resolve("world"), dir.resolve("pack")));
        Launcher.login(world.server, players);
        return world;
    }

    /** Posts the event on NeoForge's bus as the game would; gives it back. */
    public static <E extends Event> E post(E event) {
        return NeoForge.EVENT_BUS.post(event);
    }

    public static String text(List<Component> lines) {
        return lines.stream().map(Component::getString).collect(Collectors.joining("\n"));
    }

    @Override
    public void close() {
        server.stop();
    }
}
