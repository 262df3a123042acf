/*
 * Registers four server-to-client sync payloads on one versioned registrar. Each handler passes
 * the received data to a client-side store: the stage cache, the client restriction rules, the
 * client stage definitions or the discovered mobs.
 */
package dev.quaridex.network;

import dev.quaridex.client.ClientStageCache;
import dev.quaridex.client.MobDiscoveries;
import dev.quaridex.core.definition.StageDefinitions;
import dev.quaridex.core.restriction.RestrictionManager;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers QuariDex's network payloads.
 */
public final class QuariDexNetwork {

    /** Version string passed to the payload registrar. */
    private static final String VERSION = "1";

    /**
     * Static holder only, never instantiated.
     */
    private QuariDexNetwork() {}

    /**
     * This is called once with the registration event. All four payloads are server-to-client
     * only.
     */
    public static void register(RegisterPayloadHandlersEvent event) {
        // Every payload below is registered under this single version string.
        final PayloadRegistrar registrar = event.registrar(VERSION);

        // Hands the received stage set to ClientStageCache.
        registrar.playToClient(
                SyncStagesPayload.TYPE,
                SyncStagesPayload.STREAM_CODEC,
                (payload, context) -> ClientStageCache.apply(payload.stages())
        );
        // Hands the whole received rule map to the client restriction manager.
        registrar.playToClient(
                SyncRestrictionsPayload.TYPE,
                SyncRestrictionsPayload.STREAM_CODEC,
                (payload, context) -> RestrictionManager.client().setRules(payload.rules())
        );
        // Hands the received definitions map to the client-side definitions store.
        registrar.playToClient(
                SyncDefinitionsPayload.TYPE,
                SyncDefinitionsPayload.STREAM_CODEC,
                (payload, context) -> StageDefinitions.client().set(payload.definitions())
        );
        // Passes both the replace flag and the mob list through to MobDiscoveries.apply.
        registrar.playToClient(
                SyncDiscoveredMobsPayload.TYPE,
                SyncDiscoveredMobsPayload.STREAM_CODEC,
                (payload, context) -> MobDiscoveries.apply(payload.replace(), payload.mobs())
        );
    }
}
