// Stand-in for NeoForge's TagsUpdatedEvent: tags were (re)bound, on the server or on the client.
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

public class TagsUpdatedEvent extends Event {
    private final UpdateCause cause;

    public TagsUpdatedEvent(UpdateCause cause) {
        this.cause = cause;
    }

    public enum UpdateCause {
        SERVER_DATA_LOAD, CLIENT_PACKET_RECEIVED
    }
}
