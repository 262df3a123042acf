package dev.quaridex.compat.kubejs;

import dev.latvian.mods.kubejs.event.TargetedEventHandler;
import dev.latvian.mods.kubejs.player.StageChangedEvent;
import dev.latvian.mods.kubejs.plugin.builtin.event.PlayerEvents;
import dev.latvian.mods.kubejs.script.ScriptType;
import dev.latvian.mods.kubejs.stages.StageCreationEvent;
import dev.latvian.mods.kubejs.stages.StageEvents;
import dev.quaridex.api.event.CollectRulesEvent;
import dev.quaridex.api.event.StageEvent;
import dev.quaridex.core.stage.StageManager;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Wires KubeJS into QuariDex: plugs QuariDex in as KubeJS's player stages provider so
 * {@code player.stages} reads and writes through to QuariDex, lets scripts add restrictions and
 * stage definitions, and forwards stage grants and revokes to script handlers.
 */
public final class KubeJSCompat {
    private KubeJSCompat() {}

    public static void init() {
        // Replacing each player's stages object makes KubeJS's player.stages read and write
        // QuariDex's data.
        NeoForge.EVENT_BUS.addListener(StageCreationEvent.class,
                event -> event.setPlayerStages(new QuariDexKubeStages(event.getEntity())));

        // Let scripts contribute restrictions and stage definitions, only when any are listening.
        NeoForge.EVENT_BUS.addListener(CollectRulesEvent.Restrictions.class, event -> {
            // Skips building and posting the event when no script handles it.
            if (!QuariDexKubeEvents.RESTRICTIONS.hasListeners()) {
                return;
            }
            RestrictionsKubeEvent kubeEvent = new RestrictionsKubeEvent(event.getRegistries());
            QuariDexKubeEvents.RESTRICTIONS.post(ScriptType.SERVER, kubeEvent);
            // Collect runs after the post, so every rule a script added during the handler is
            // included.
            kubeEvent.collect(event.getRules());
        });
        NeoForge.EVENT_BUS.addListener(CollectRulesEvent.StageDefinitions.class, event -> {
            if (!QuariDexKubeEvents.STAGES.hasListeners()) {
                return;
            }
            StagesKubeEvent kubeEvent = new StagesKubeEvent();
            QuariDexKubeEvents.STAGES.post(ScriptType.SERVER, kubeEvent);
            kubeEvent.collect(event.getDefinitions());
        });

        // Grants and revokes share one handler, and the flag picks which pair of KubeJS handlers
        // to post to.
        NeoForge.EVENT_BUS.addListener(StageEvent.Granted.class, event -> onChange(event, true));
        NeoForge.EVENT_BUS.addListener(StageEvent.Revoked.class, event -> onChange(event, false));
    }

    /**
     * Shared grant/revoke handler: resolves the affected online players, then posts to the
     * QuariDex granted/revoked handlers and the built-in {@link PlayerEvents#STAGE_ADDED}/
     * {@link PlayerEvents#STAGE_REMOVED} handlers, each only when it has listeners for the stage.
     */
    private static void onChange(StageEvent event, boolean granted) {
        // StageManager.get() is called below and needs a loaded manager, so nothing is posted
        // before one exists.
        if (StageManager.getOrNull() == null) {
            return;
        }
        TargetedEventHandler<String> handler =
                granted ? QuariDexKubeEvents.GRANTED : QuariDexKubeEvents.REVOKED;
        TargetedEventHandler<String> builtin = granted ? PlayerEvents.STAGE_ADDED : PlayerEvents.STAGE_REMOVED;
        // The players are resolved once and shared by both posts below.
        List<ServerPlayer> players =
                StageManager.get().affectedPlayers(event.getScope(), event.getTarget());
        if (handler.hasListeners(event.getStage())) {
            // With no affected player online, post once with a null player.
            if (players.isEmpty()) {
                handler.post(ScriptType.SERVER, event.getStage(),
                        new StageChangeKubeEvent(event.getServer(), null, event.getStage(),
                                event.getScope(), event.getTarget()));
            }
            for (ServerPlayer player : players) {
                handler.post(ScriptType.SERVER, event.getStage(),
                        new StageChangeKubeEvent(event.getServer(), player, event.getStage(),
                                event.getScope(), event.getTarget()));
            }
        }
        if (builtin.hasListeners(event.getStage())) {
            // StageChangedEvent needs a real player, so there is one post per online affected
            // player.
            for (ServerPlayer player : players) {
                builtin.post(ScriptType.SERVER, event.getStage(),
                        new StageChangedEvent(player, StageEvents.get(player), event.getStage()));
            }
        }
    }
}
