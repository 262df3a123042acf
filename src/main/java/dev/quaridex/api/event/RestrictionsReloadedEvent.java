package dev.quaridex.api.event;

import net.neoforged.bus.api.Event;

/**
 * Fired after the restriction set has been reloaded. {@link #isClientSide()} tells whether the
 * reload was applied on the client side.
 */
public class RestrictionsReloadedEvent extends Event {
    private final boolean clientSide;

    /**
     * Not cancellable; it only reports which side applied the reload.
     */
    public RestrictionsReloadedEvent(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }
}
