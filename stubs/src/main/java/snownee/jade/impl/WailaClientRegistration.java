// Stand-in for Jade's client registration: keeps providers and callbacks; a look runs them into tooltip lines.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import org.jetbrains.annotations.Nullable;
import snownee.jade.api.Accessor;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.callback.JadeRayTraceCallback;
import snownee.jade.api.config.IPluginConfig;

public final class WailaClientRegistration implements IWailaClientRegistration {
    public record Look(@Nullable Accessor<?> accessor, List<Component> lines) {}

    private record Provider(IBlockComponentProvider provider, Class<? extends Block> blockClass) {}

    /**
     * An options object with nothing in it, handed to every provider, in place of Jade's real
     * plugin config.
     */
    private static final IPluginConfig CONFIG = new IPluginConfig() {};

    private final List<Provider> providers = new ArrayList<>();
    private final List<JadeRayTraceCallback> callbacks = new ArrayList<>();

    @Override
    public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
        providers.add(new Provider(provider, blockClass));
    }

    @Override
    public void addRayTraceCallback(JadeRayTraceCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public BlockAccessor.Builder blockAccessor() {
        return new BlockAccessor.Builder();
    }

    /** Runs the callbacks over what was found, then the providers for the block it ends as. */
    public Look look(BlockAccessor found) {
        Accessor<?> accessor = found;
        for (JadeRayTraceCallback callback : callbacks)
            accessor = callback.onRayTrace(found.getHitResult(), accessor, found);
        List<Component> lines = new ArrayList<>();
        if (accessor instanceof BlockAccessor block)
            for (Provider p : providers)
                if (p.blockClass().isInstance(block.getBlock())) p.provider().appendTooltip(lines::add, block, CONFIG);
        return new Look(accessor, lines);
    }
}
