// Stand-in for FML's ModList: which mods are loaded (set by the launcher and tests).
package net.neoforged.fml;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new CopyOnWriteArraySet<>();

    private ModList() {}

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    public void setLoaded(Collection<String> modIds) {
        loaded.clear();
        loaded.addAll(modIds);
    }
}
