/*
 * Client-only entry point: it registers the client config and attaches the client features to the
 * event buses when the mod is built. On logout it clears the stage cache, synced rules, stage
 * definitions and mob discoveries so a new connection starts empty. Tooltips, recipe viewer
 * refresh and categories, block disguises, the lock icon and a debug screen line each hook in
 * here.
 */
package dev.quaridex.client;

import dev.quaridex.api.StageSet;
import dev.quaridex.client.viewer.ViewerCategories;
import dev.quaridex.client.viewer.ViewerRefresher;
import dev.quaridex.core.config.ClientConfig;
import dev.quaridex.core.definition.StageDefinitions;
import dev.quaridex.core.restriction.RestrictionManager;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The CLIENT dist means this class is only constructed on the client.
 */
@Mod(value = "quaridex", dist = Dist.CLIENT)
public final class QuariDexClient {

    public QuariDexClient(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);

        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class, event -> {
            ClientStageCache.reset();
            // Drop synced state so it does not carry over into the next connection.
            RestrictionManager.client().setRules(Map.of());
            StageDefinitions.client().set(Map.of());
            MobDiscoveries.reset();
        });

        NeoForge.EVENT_BUS.addListener(TooltipHandler::onTooltip);
        ViewerRefresher.init();
        ViewerCategories.init();
        BlockDisguises.init();
        // Item decoration registration is posted on the mod bus, unlike the game bus listeners
        // above.
        modBus.addListener(LockDecorator::register);

        NeoForge.EVENT_BUS.addListener(CustomizeGuiOverlayEvent.DebugText.class, QuariDexClient::debugText);
    }

    /**
     * Shows the synced stage count on the debug screen; holding Shift lists the stages.
     */
    private static void debugText(CustomizeGuiOverlayEvent.DebugText event) {
        // With the debug screen closed nothing is added.
        if (!Minecraft.getInstance().getDebugOverlay().showDebugScreen()) return;

        StageSet stages = ClientStageCache.get();
        // The blank line sets these entries apart from the others on the right column.
        event.getRight().add("");
        event.getRight().add("[QuariDex] " + stages.size() + " stages");
        // Sorting gives a stable alphabetical order from frame to frame.
        if (Screen.hasShiftDown())
            stages.asSet().stream().sorted().forEach(s -> event.getRight().add("  " + s));
    }
}
