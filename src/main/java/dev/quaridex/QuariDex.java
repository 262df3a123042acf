/*
 * Boots the mod on both sides. The constructor registers the common and server configs, the
 * registries, the network payloads and the enforcement listeners. It then adds the game-bus
 * listeners that run the server's stage state. The StageManager exists only between server start
 * and server stop, so the tick, login, logout and config-reload listeners look it up with
 * getOrNull and do nothing while no server runs. Each data pack sync sends the current definitions
 * and rules to every player involved, and integrations start only when their mod is loaded.
 */
package dev.quaridex;

import dev.quaridex.compat.curios.CuriosCompat;
import dev.quaridex.compat.ftbteams.FtbTeamsCompat;
import dev.quaridex.compat.kubejs.KubeJSCompat;
import dev.quaridex.core.QuariDexRegistries;
import dev.quaridex.core.command.QuariDexCommands;
import dev.quaridex.core.config.CommonConfig;
import dev.quaridex.core.config.ServerConfig;
import dev.quaridex.core.definition.StageDefinitionHooks;
import dev.quaridex.core.definition.StageDefinitionLoader;
import dev.quaridex.core.definition.StageDefinitions;
import dev.quaridex.core.discovery.MobDiscovery;
import dev.quaridex.core.enforce.InventoryScanner;
import dev.quaridex.core.enforce.ItemEnforcer;
import dev.quaridex.core.enforce.WorldEnforcer;
import dev.quaridex.core.recipe.BlockOwner;
import dev.quaridex.core.recipe.MenuRefresher;
import dev.quaridex.core.restriction.RestrictionLoader;
import dev.quaridex.core.restriction.RestrictionManager;
import dev.quaridex.core.stage.StageManager;
import dev.quaridex.network.QuariDexNetwork;
import dev.quaridex.network.SyncDefinitionsPayload;
import dev.quaridex.network.SyncRestrictionsPayload;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod entry point on both sides. Joins every server-side part to the mod bus and the game
 * bus; client-only parts are joined by {@link dev.quaridex.client.QuariDexClient}.
 */
@Mod(QuariDex.MOD_ID)
public final class QuariDex {

    public static final String MOD_ID = "quaridex";

    public static final Logger LOGGER = LoggerFactory.getLogger("QuariDex");

    public QuariDex(IEventBus modBus, ModContainer container) {
        // COMMON and SERVER are separate specs, and the reload listener below tells them apart by
        // identity.
        container.registerConfig(ModConfig.Type.COMMON, CommonConfig.SPEC);
        container.registerConfig(ModConfig.Type.SERVER, ServerConfig.SPEC);

        // Registries get both buses: deferred registers join the mod bus, and their game-side
        // hooks join the game bus.
        QuariDexRegistries.register(modBus, NeoForge.EVENT_BUS);
        BlockOwner.register(modBus, NeoForge.EVENT_BUS);
        // Payloads can only be registered during the mod bus's own registration event, so this
        // adds a listener instead of registering directly.
        modBus.addListener(QuariDexNetwork::register);
        // A reload of the server config re-reads the fake player list.
        modBus.addListener(ModConfigEvent.Reloading.class, event -> {
            StageManager manager = StageManager.getOrNull();
            // Only a reload of the server spec matters here, and a config reload that comes while
            // no server runs finds no manager and is ignored.
            if (manager != null && event.getConfig().getSpec() == ServerConfig.SPEC) manager.onConfigReload();
        });

        InventoryScanner.register(NeoForge.EVENT_BUS);
        // Same priority, so added order decides: a disguise's mining answer first, then the tool lock.
        WorldEnforcer.register(NeoForge.EVENT_BUS);
        ItemEnforcer.register(NeoForge.EVENT_BUS);
        MenuRefresher.register(NeoForge.EVENT_BUS);
        StageDefinitionHooks.register(NeoForge.EVENT_BUS);
        MobDiscovery.register(NeoForge.EVENT_BUS);

        // Definitions load first: the rule loader checks the stages its rules name against them.
        NeoForge.EVENT_BUS.addListener(AddReloadListenerEvent.class, event -> {
            // Each reload builds fresh loaders with the registry access of that reload, so tags
            // and registries resolve against the current data.
            event.addListener(new StageDefinitionLoader(event.getRegistryAccess()));
            event.addListener(new RestrictionLoader(event.getRegistryAccess()));
        });
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class,
                event -> QuariDexCommands.register(event.getDispatcher()));
        // Starting the manager on ServerStartingEvent makes it available before players log in and
        // before the first tick.
        NeoForge.EVENT_BUS.addListener(ServerStartingEvent.class, event -> StageManager.start(event.getServer()));
        // Stopping after ServerStoppedEvent clears the manager, so getOrNull returns null until
        // the next server starts.
        NeoForge.EVENT_BUS.addListener(ServerStoppedEvent.class, event -> StageManager.stop());
        // Post runs after the server's own tick work, so the manager ticks once the world is up to
        // date.
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, event -> {
            StageManager manager = StageManager.getOrNull();
            if (manager != null) manager.tick();
        });
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedInEvent.class, event -> {
            StageManager manager = StageManager.getOrNull();
            // The pattern match skips any logged-in entity that is not a ServerPlayer.
            if (manager != null && event.getEntity() instanceof ServerPlayer player) manager.onLogin(player);
        });
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedOutEvent.class, event -> {
            StageManager manager = StageManager.getOrNull();
            if (manager != null && event.getEntity() instanceof ServerPlayer player) manager.onLogout(player);
        });
        // Rules and definitions reach each client on login and after every reload.
        NeoForge.EVENT_BUS.addListener(OnDatapackSyncEvent.class, event -> event.getRelevantPlayers().forEach(player -> {
            // Definitions go first, then the rules, which name stages by id, so each client gets
            // both in that order.
            PacketDistributor.sendToPlayer(player, new SyncDefinitionsPayload(StageDefinitions.server().all()));
            PacketDistributor.sendToPlayer(player, new SyncRestrictionsPayload(RestrictionManager.server().rules()));
        }));

        // Integrations load only beside the mod they plug into.
        if (ModList.get().isLoaded("kubejs")) KubeJSCompat.init();
        // Each init runs only behind its isLoaded check, so a missing mod is never touched.
        if (ModList.get().isLoaded("ftbteams")) FtbTeamsCompat.init();
        if (ModList.get().isLoaded("curios")) CuriosCompat.init();
    }

    /** {@code quaridex:<path>}. */
    public static ResourceLocation id(String path) {
        // For example, id("sync_discovered_mobs") gives quaridex:sync_discovered_mobs.
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
