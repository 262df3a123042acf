// Stand-in for NeoForge's TagsUpdatedEvent: tags were (re)bound, on the server or on the client.
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

public class TagsUpdatedEvent extends Event {
}
