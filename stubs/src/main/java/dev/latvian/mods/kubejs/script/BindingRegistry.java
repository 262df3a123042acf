// Stand-in for KubeJS's BindingRegistry: global names scripts can use.
package dev.latvian.mods.kubejs.script;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BindingRegistry {
    private final Map<String, Object> bindings = new LinkedHashMap<>();

    public void add(String name, Object value) {
        bindings.put(name, value);
    }

    public Map<String, Object> bindings() {
        return bindings;
    }
}
