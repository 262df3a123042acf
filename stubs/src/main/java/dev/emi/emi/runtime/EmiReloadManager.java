// Stand-in for EMI's EmiReloadManager: rebuilds EMI's registry from the registries and plugins, counting reloads.
package dev.emi.emi.runtime;

import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.stack.EmiStack;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;

public final class EmiReloadManager {
    private static final List<EmiPlugin> PLUGINS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger RELOADS = new AtomicInteger();
    private static volatile EmiRegistry registry = new EmiRegistry();

    private EmiReloadManager() {}

    public static void addPlugin(EmiPlugin plugin) {
        PLUGINS.add(plugin);
    }

    /**
     * The rebuild runs to the end on the calling thread before returning; EMI itself runs its
     * reloads on a separate worker thread.
     */
    public static void reloadRecipes() {
        RELOADS.incrementAndGet();
        EmiRegistry next = new EmiRegistry();
        for (Item item : BuiltInRegistries.ITEM) {
            ItemStack stack = new ItemStack(item);
            if (!stack.isEmpty()) next.addEmiStack(EmiStack.of(stack));
        }
        for (Fluid fluid : BuiltInRegistries.FLUID)
            if (fluid.isSource(fluid.defaultFluidState())) next.addEmiStack(EmiStack.of(fluid));
        for (EmiPlugin plugin : PLUGINS) plugin.register(next);
        registry = next;
    }

    public static EmiRegistry registry() {
        return registry;
    }

    public static int reloads() {
        return RELOADS.get();
    }
}
