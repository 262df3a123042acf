// Stand-in for FML's ModContainer: one loaded mod and the configs it registered.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final List<ModConfig> configs = new ArrayList<>();

    /** The spec is loaded from here on (this host keeps values in memory, starting at their defaults). */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        configs.add(new ModConfig(type, spec));
        spec.setLoaded(true);
    }

    public List<ModConfig> getConfigs() {
        return List.copyOf(configs);
    }
}
