package dev.quaridex.compat.kubejs;

import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingRegistry;

/** KubeJS plugin entry: registers the {@code QuariDexEvents} event group and the {@code QuariDex} binding. */
public final class QuariDexKubePlugin implements KubeJSPlugin {
    @Override
    public void registerEvents(EventGroupRegistry registry) {
        // Makes the QuariDexEvents group available to scripts.
        registry.register(QuariDexKubeEvents.GROUP);
    }

    @Override
    public void registerBindings(BindingRegistry bindings) {
        // Binds the class itself, so scripts call its static methods as QuariDex.has(...) and
        // similar.
        bindings.add("QuariDex", QuariDexJS.class);
    }
}
