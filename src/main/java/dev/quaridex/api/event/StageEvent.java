package dev.quaridex.api.event;

import dev.quaridex.api.StageScope;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Events for a stage being granted or revoked.
 * <p>
 * The {@code Grant} / {@code Revoke} variants are cancellable and come before the change; the
 * {@code Granted} / {@code Revoked} variants come after it.
 */
public abstract class StageEvent extends Event {
    private final MinecraftServer server;
    private final StageScope scope;
    private final String target;
    private final String stage;

    /**
     * All fields are final, so a listener cannot redirect the change to another target or stage.
     */
    protected StageEvent(MinecraftServer server, StageScope scope, String target, String stage) {
        this.server = server;
        this.scope = scope;
        this.target = target;
        this.stage = stage;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public StageScope getScope() {
        return scope;
    }

    /** The player or team the stage is granted to or revoked from. */
    public String getTarget() {
        // Read together with getScope(), because the same string can name either a player or a
        // team.
        return target;
    }

    public String getStage() {
        return stage;
    }

    /** Fired before a stage is granted; cancelling it aborts the grant. */
    public static class Grant extends StageEvent implements ICancellableEvent {
        /**
         * Only Grant and Revoke implement ICancellableEvent, so only these two can stop a change.
         */
        public Grant(MinecraftServer server, StageScope scope, String target, String stage) {
            super(server, scope, target, stage);
        }
    }

    /** Fired after a stage has been granted. */
    public static class Granted extends StageEvent {
        /**
         * Not cancellable, because the grant has already been applied.
         */
        public Granted(MinecraftServer server, StageScope scope, String target, String stage) {
            super(server, scope, target, stage);
        }
    }

    /** Fired before a stage is revoked; cancelling it aborts the revocation. */
    public static class Revoke extends StageEvent implements ICancellableEvent {
        public Revoke(MinecraftServer server, StageScope scope, String target, String stage) {
            super(server, scope, target, stage);
        }
    }

    /** Fired after a stage has been revoked. */
    public static class Revoked extends StageEvent {
        public Revoked(MinecraftServer server, StageScope scope, String target, String stage) {
            super(server, scope, target, stage);
        }
    }
}
