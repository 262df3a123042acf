// Stand-in for NeoForge's AddReloadListenerEvent: collects the listeners the server feeds from the data packs.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

/**
 * Lacks the server resources and the condition context that NeoForge's event also provides.
 */
public class AddReloadListenerEvent extends Event {
    private final RegistryAccess registryAccess;
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public AddReloadListenerEvent(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public void addListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    public List<PreparableReloadListener> getListeners() {
        return Collections.unmodifiableList(listeners);
    }

    public RegistryAccess getRegistryAccess() {
        return registryAccess;
    }
}
