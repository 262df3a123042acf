// Stand-in for KubeJS's plugin loading: every class named in kubejs.plugins.txt on the class path.
package dev.latvian.mods.kubejs.plugin;

import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.plugin.builtin.event.PlayerEvents;
import dev.latvian.mods.kubejs.script.BindingRegistry;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class KubeJSPlugins {
    public static final EventGroupRegistry EVENTS = new EventGroupRegistry();
    public static final BindingRegistry BINDINGS = new BindingRegistry();
    private static final Map<String, KubeJSPlugin> PLUGINS = new LinkedHashMap<>();

    private KubeJSPlugins() {}

    /** Lines are class names; blank lines and lines starting with # are skipped; each class loads once. */
    public static synchronized List<KubeJSPlugin> load(ClassLoader loader) {
        EVENTS.register(PlayerEvents.GROUP);
        try {
            for (URL url : Collections.list(loader.getResources("kubejs.plugins.txt"))) {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        line = line.strip();
                        // Only the first word of a line is used, and any words after the class
                        // name are ignored in this stub; KubeJS reads those extra words as mod ids
                        // that must all be loaded before it loads the plugin.
                        String name = line.split("\\s+")[0];
                        if (line.isEmpty() || line.startsWith("#") || PLUGINS.containsKey(name)) continue;
                        KubeJSPlugin plugin = (KubeJSPlugin) Class.forName(name, true, loader)
                                .getDeclaredConstructor().newInstance();
                        plugin.registerEvents(EVENTS);
                        plugin.registerBindings(BINDINGS);
                        PLUGINS.put(name, plugin);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load a KubeJS plugin", e);
        }
        return List.copyOf(PLUGINS.values());
    }
}
