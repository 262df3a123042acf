package dev.quaridex.compat.jade;

import dev.quaridex.QuariDex;
import dev.quaridex.api.restriction.BlockRestriction;
import dev.quaridex.core.enforce.Messages;
import dev.quaridex.core.enforce.WorldRestrictions;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

/** Jade integration: shows the requirement behind a restricted block and disguises the whole lookup. */
@WailaPlugin
public final class QuariDexJadePlugin implements IWailaPlugin {
    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // Registered against Block so the provider is asked about every block. The rule lookup
        // decides whether anything is shown.
        registration.registerBlockComponent(LockedBlock.INSTANCE, Block.class);

        // The accessor is rebuilt with the disguise state, so later Jade providers see the
        // disguised block rather than the real one.
        registration.addRayTraceCallback((hit, accessor, original) -> {
            // Replace a disguised block's state so Jade shows the disguise instead.
            if (accessor instanceof BlockAccessor block) {
                // A null result means no disguise rule applies to this player and state, and the
                // original accessor is kept.
                BlockState disguise = WorldRestrictions.disguise(block.getPlayer(), block.getBlockState());
                if (disguise != null) {
                    return registration.blockAccessor().from(block).blockState(disguise).build();
                }
            }
            return accessor;
        });
    }

    /** Adds a "locked" line and the requirement for blocks the player may not break or use. */
    enum LockedBlock implements IBlockComponentProvider {
        INSTANCE;

        private static final ResourceLocation UID = QuariDex.id("locked_block");

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            // Disguising rules stay silent; only breaking or interaction locks are shown.
            BlockRestriction rule = WorldRestrictions.block(accessor.getPlayer(), accessor.getBlockState(),
                    r -> r.disguiseAs().isEmpty() && (r.blocksBreaking() || r.actions().interact()));
            // With no matching rule the tooltip is left untouched.
            if (rule == null) {
                return;
            }
            tooltip.add(Component.translatable("tooltip.quaridex.locked")
                    .withStyle(ChatFormatting.DARK_RED));
            // The requirement text is built for the looking player.
            tooltip.add(Messages.requirement(rule.requires(), accessor.getPlayer()));
        }

        @Override
        public ResourceLocation getUid() {
            return UID;
        }
    }
}
