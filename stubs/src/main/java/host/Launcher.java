// Stand-in for NeoForge's launcher: boots QuariDex as NeoForge would, runs a server on a world folder and data pack, and takes commands from standard input.
package host;

import com.mojang.brigadier.CommandDispatcher;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.TeamManager;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugins;
import dev.quaridex.QuariDex;
import dev.quaridex.client.QuariDexClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Launcher {
    private static IEventBus modBus;
    private static ModContainer container;
    private static CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();

    private Launcher() {}

    /** java host.Launcher <world folder> <data pack folder> <player names...>; -Dhost.mods=a,b marks other mods loaded. */
    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java host.Launcher <world folder> <data pack folder> <player names...>");
            System.exit(2);
        }
        Path world = Path.of(args[0]).toAbsolutePath();
        FMLPaths.CONFIGDIR.set(world.resolveSibling("config"));
        boot(System.getProperty("host.mods", "").split(","));
        MinecraftServer server = start(world, Path.of(args[1]));
        login(server, Arrays.copyOfRange(args, 2, args.length));
        print(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            if (line.endsWith("\t")) {
                System.out.println("> " + line.strip() + " <Tab>\n" + String.join(" ", suggest(server, line.substring(0, line.length() - 1))));
                continue;
            }
            System.out.println("> " + line.strip());
            try {
                run(server, line.strip());
            } catch (IllegalArgumentException e) {
                System.out.println(e.getMessage());
            }
            tick(server);
            print(server);
        }
        server.stop();
    }

    /** Once per JVM: marks the mods loaded, constructs the mod (common and client entry) and posts the mod-bus registration events. */
    public static synchronized void boot(String... otherMods) {
        if (modBus != null) return;
        List<String> mods = new ArrayList<>(List.of(QuariDex.MOD_ID));
        Arrays.stream(otherMods).filter(m -> !m.isBlank()).forEach(mods::add);
        ModList.get().setLoaded(mods);
        Bootstrap.bootStrap();
        modBus = BusBuilder.builder().build();
        container = new ModContainer();
        new QuariDex(modBus, container);
        new QuariDexClient(modBus, container);
        modBus.post(new RegisterEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterItemDecorationsEvent());
        if (ModList.get().isLoaded("kubejs")) KubeJSPlugins.load(Launcher.class.getClassLoader());
    }

    public static MinecraftServer start(Path world, Path... dataPacks) {
        boot();
        if (ModList.get().isLoaded("ftbteams")) FTBTeamsAPI.api().setManager(new TeamManager());
        return MinecraftServer.start(world, dataPacks);
    }

    /** Logs the players in; the first is the local client's player, which then gets the client commands. */
    public static List<ServerPlayer> login(MinecraftServer server, String... names) {
        List<ServerPlayer> players = new ArrayList<>();
        for (String name : names) {
            boolean local = Minecraft.getInstance().player == null && players.isEmpty();
            players.add(server.getPlayerList().login(name, local));
            if (FTBTeamsAPI.api().isManagerLoaded()) FTBTeamsAPI.api().getManager().playerLoggedIn(players.getLast());
            if (local) {
                clientCommands = new CommandDispatcher<>();
                NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands));
            }
        }
        return players;
    }

    /** {@code /command} as the console, {@code as <player> /command} as that player; gives the command's result. */
    public static int run(MinecraftServer server, String line) {
        if (line.startsWith("/")) return server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
        String[] parts = line.split(" ", 3);
        ServerPlayer player = parts.length == 3 && parts[0].equals("as") ? server.getPlayerList().getPlayerByName(parts[1]) : null;
        if (player == null || !parts[2].startsWith("/")) throw new IllegalArgumentException("Expected '/command' or 'as <online player> /command': " + line);
        return runAs(server, player, parts[2]);
    }

    /** A command only the client dispatcher knows runs on the local client; any other on the server. */
    public static int runAs(MinecraftServer server, ServerPlayer player, String command) {
        String text = command.startsWith("/") ? command.substring(1) : command;
        Player local = Minecraft.getInstance().player;
        String root = text.split(" ", 2)[0];
        if (local != null && local.getUUID().equals(player.getUUID()) && clientCommands.getRoot().getChild(root) != null
                && server.getCommands().getDispatcher().getRoot().getChild(root) == null) {
            return Commands.perform(clientCommands, new CommandSourceStack(local::sendSystemMessage, server, local, player.getPermissionLevel(), false), text);
        }
        return server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), text);
    }

    /** What the console is offered for the end of a partial {@code /command} (typed at the launcher as a line ending in a Tab). */
    public static List<String> suggest(MinecraftServer server, String line) {
        var dispatcher = server.getCommands().getDispatcher();
        var parse = dispatcher.parse(line.startsWith("/") ? line.substring(1) : line, server.createCommandSourceStack());
        return dispatcher.getCompletionSuggestions(parse).join().getList().stream().map(s -> s.getText()).toList();
    }

    public static void tick(MinecraftServer server) {
        server.tickServer();
        Minecraft.getInstance().tick();
    }

    /** Posts ModConfigEvent.Reloading on the mod bus for the registered config of this spec (after values were set). */
    public static void reloadConfig(ModConfigSpec spec) {
        container.getConfigs().stream().filter(c -> c.getSpec() == spec)
                .forEach(config -> modBus.post(new ModConfigEvent.Reloading(config)));
    }

    /** Prints, and forgets, the console's output and what each player (and the local client) was sent. */
    public static void print(MinecraftServer server) {
        server.takeConsoleOutput().forEach(c -> System.out.println(c.getString()));
        for (ServerPlayer player : server.getPlayerList().getPlayers()) print(player, player.getGameProfile().getName());
        if (Minecraft.getInstance().player != null) print(Minecraft.getInstance().player, Minecraft.getInstance().player.getGameProfile().getName() + " client");
    }

    private static void print(Player player, String name) {
        player.getChatMessages().forEach(c -> System.out.println("[" + name + "] " + c.getString()));
        player.getActionBarTexts().forEach(c -> System.out.println("[" + name + " action bar] " + c.getString()));
        player.getChatMessages().clear();
        player.getActionBarTexts().clear();
    }
}
