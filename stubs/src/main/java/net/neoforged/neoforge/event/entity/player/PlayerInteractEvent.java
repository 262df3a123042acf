// Stand-in for NeoForge's PlayerInteractEvent: a player right-clicks with a hand (an item, a block, an entity).
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.util.TriState;

public abstract class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final BlockPos pos;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) {
        super(player);
        this.hand = hand;
        this.pos = pos;
    }

    public ItemStack getItemStack() {
        return getEntity().getItemInHand(hand);
    }

    public BlockPos getPos() {
        return pos;
    }

    public Level getLevel() {
        return getEntity().level();
    }

    /** What the interaction answers when a listener cancelled it. */
    public InteractionResult getCancellationResult() {
        return cancellationResult;
    }

    public void setCancellationResult(InteractionResult result) {
        cancellationResult = result;
    }

    public static class RightClickItem extends PlayerInteractEvent implements ICancellableEvent {
        public RightClickItem(Player player, InteractionHand hand) {
            super(player, hand, player.blockPosition());
        }
    }

    /** Using the block and using the held item on it are each allowed, denied, or left to the game. */
    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        /**
         * This stub stores the hit result but never exposes it. NeoForge returns it from
         * getHitVec.
         */
        private final BlockHitResult hitVec;
        private TriState useBlock = TriState.DEFAULT;
        private TriState useItem = TriState.DEFAULT;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hitVec) {
            super(player, hand, pos);
            this.hitVec = hitVec;
        }

        public TriState getUseBlock() {
            return useBlock;
        }

        public void setUseBlock(TriState useBlock) {
            this.useBlock = useBlock;
        }

        public TriState getUseItem() {
            return useItem;
        }

        public void setUseItem(TriState useItem) {
            this.useItem = useItem;
        }
    }

    public static class EntityInteract extends PlayerInteractEvent implements ICancellableEvent {
        private final Entity target;

        public EntityInteract(Player player, InteractionHand hand, Entity target) {
            super(player, hand, target.blockPosition());
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }

    /** An interaction at a point of the entity (relative to it). */
    public static class EntityInteractSpecific extends PlayerInteractEvent implements ICancellableEvent {
        private final Entity target;
        /**
         * This stub stores the local position but never exposes it. NeoForge returns it from
         * getLocalPos.
         */
        private final Vec3 localPos;

        public EntityInteractSpecific(Player player, InteractionHand hand, Entity target, Vec3 localPos) {
            super(player, hand, target.blockPosition());
            this.target = target;
            this.localPos = localPos;
        }

        public Entity getTarget() {
            return target;
        }
    }
}
