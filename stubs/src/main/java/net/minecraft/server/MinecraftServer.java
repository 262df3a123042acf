// Stand-in for Minecraft's MinecraftServer: a world folder with its levels, players, scoreboard, data packs and commands; started, ticked and stopped by hand.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
    private final Path worldDir;
    private final ResourceManager resources;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final RecipeManager recipeManager = new RecipeManager();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final GameProfileCache profileCache;
    private final ServerFunctionManager functions = new ServerFunctionManager(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final List<Component> console = new ArrayList<>();
    private Commands commands;
    private int tickCount;
    private boolean running;

    private MinecraftServer(Path worldDir, List<Path> dataPacks) {
        this.worldDir = worldDir;
        this.resources = new ResourceManager(dataPacks);
        this.profileCache = new GameProfileCache(worldDir.resolve("usercache.json"));
    }

    /**
     * Starts a server on the world folder with the data pack folders: the three dimensions (saved data of the
     * overworld in {@code <world>/data}), commands (RegisterCommandsEvent), the data packs, then ServerStartingEvent.
     */
    public static MinecraftServer start(Path worldDir, Path... dataPacks) {
        Bootstrap.bootStrap();
        MinecraftServer server = new MinecraftServer(worldDir, List.of(dataPacks));
        server.levels.put(Level.OVERWORLD, server.createLevel(Level.OVERWORLD, "."));
        server.levels.put(Level.NETHER, server.createLevel(Level.NETHER, "DIM-1"));
        server.levels.put(Level.END, server.createLevel(Level.END, "DIM1"));
        server.reloadResources();
        // Only ServerStartingEvent is posted, unlike Minecraft, which also posts
        // ServerAboutToStartEvent before it and ServerStartedEvent after.
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        server.running = true;
        return server;
    }

    private ServerLevel createLevel(ResourceKey<Level> dimension, String folder) {
        return new ServerLevel(this, dimension, new DimensionDataStorage(worldDir.resolve(folder).resolve("data").normalize(), registryAccess));
    }

    /** Commands are registered again and every reload listener is fed from the data packs; players then listen for the new advancements and get the new data. */
    public void reloadResources() {
        commands = new Commands();
        AddReloadListenerEvent event = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent(registryAccess));
        functions.reload(resources);
        advancements.reload(resources);
        event.getListeners().forEach(listener -> listener.reload(resources));
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent());
        if (!running) return;
        playerList.getPlayers().forEach(player -> player.getAdvancements().startListening());
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(playerList, null));
    }

    /** One tick: the levels, then PlayerTickEvent.Post for each player, then ServerTickEvent.Post. */
    public void tickServer() {
        tickCount++;
        // Only the Post events are posted, unlike Minecraft, which also posts ServerTickEvent.Pre
        // and PlayerTickEvent.Pre each tick.
        levels.values().forEach(ServerLevel::tick);
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Logs everyone out, writes saved data and the profile cache, then posts ServerStoppedEvent. */
    public void stop() {
        // No ServerStoppingEvent is posted, unlike Minecraft, which posts it before players are
        // removed and data is saved.
        running = false;
        playerList.removeAll();
        levels.values().forEach(level -> level.getDataStorage().save());
        profileCache.save();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerScoreboard getScoreboard() {
        return scoreboard;
    }

    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    public ServerFunctionManager getFunctions() {
        return functions;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public Commands getCommands() {
        return commands;
    }

    public int getTickCount() {
        return tickCount;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.id()).normalize();
    }

    /** The console: permission level 4, output to {@link #sendSystemMessage}. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this::sendSystemMessage, this, null, 4, false);
    }

    public void sendSystemMessage(Component message) {
        // Messages are kept in memory for takeConsoleOutput, unlike Minecraft, which writes them
        // to the log.
        console.add(message);
    }

    /** What the console was sent since the last call. */
    public List<Component> takeConsoleOutput() {
        List<Component> out = List.copyOf(console);
        console.clear();
        return out;
    }
}
