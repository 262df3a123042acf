// Stand-in for Jade's BlockAccessor: a looked-at block state at a position, with a builder.
package snownee.jade.api;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A final class that can only be made through its Builder, where Jade declares BlockAccessor and
 * its Builder as interfaces.
 */
public final class BlockAccessor implements Accessor<BlockHitResult> {
    private final Player player;
    private final Level level;
    private final BlockHitResult hit;
    private final BlockState state;

    private BlockAccessor(Builder b) {
        this.player = b.player;
        this.level = b.level;
        this.hit = b.hit;
        this.state = b.state;
    }

    @Override
    public Player getPlayer() { return player; }

    @Override
    public BlockHitResult getHitResult() { return hit; }

    public BlockState getBlockState() { return state; }

    public Block getBlock() { return state.getBlock(); }

    public static final class Builder {
        private Player player;
        private Level level;
        private BlockHitResult hit;
        private BlockState state;

        public Builder from(BlockAccessor a) {
            player = a.player;
            level = a.level;
            hit = a.hit;
            state = a.state;
            return this;
        }

        public Builder player(Player player) { this.player = player; return this; }

        public Builder level(Level level) { this.level = level; return this; }

        public Builder hit(BlockHitResult hit) { this.hit = hit; return this; }

        public Builder blockState(BlockState state) { this.state = state; return this; }

        public BlockAccessor build() {
            if (player == null || level == null || hit == null || state == null)
                throw new IllegalStateException("BlockAccessor needs player, level, hit and block state");
            return new BlockAccessor(this);
        }
    }
}
