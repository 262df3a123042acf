package dev.quaridex.core.recipe;

import dev.quaridex.api.QuariDexAPI;
import dev.quaridex.api.StageSet;
import dev.quaridex.core.config.ServerConfig;
import dev.quaridex.core.enforce.Restrictions;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Supplier;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.common.CommonHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Thread-local stack describing whose stages govern crafting. A null stage set is pushed as a
 * distinct marker meaning "unrestricted", which differs from {@link StageSet#EMPTY}.
 */
public final class RecipeContext {

    /**
     * A marker object, because ArrayDeque rejects null elements and null must stay distinct from
     * StageSet.EMPTY.
     */
    private static final Object UNRESTRICTED = new Object();
    /**
     * Per thread, so crafts on different threads never see each other's context; nested calls
     * stack.
     */
    private static final ThreadLocal<Deque<Object>> STACK = ThreadLocal.withInitial(ArrayDeque::new);

    private RecipeContext() {
    }

    public static <T> T with(@Nullable StageSet stages, Supplier<T> action) {
        Deque<Object> stack = STACK.get();
        stack.push(stages == null ? UNRESTRICTED : stages);
        try {
            return action.get();
        } finally {
            // Popping in finally keeps the stack balanced when the action throws. Otherwise a
            // stale context would govern later crafts on this thread.
            stack.pop();
        }
    }

    public static <T> T withPlayer(Player player, Supplier<T> action) {
        return with(stagesOf(player), action);
    }

    public static <T> T withOwner(BlockEntity blockEntity, Supplier<T> action) {
        return with(BlockOwner.stagesFor(blockEntity), action);
    }

    /** Like {@link #withOwner} but defers to an enclosing context. */
    public static <T> T withOwnerIfAbsent(BlockEntity blockEntity, Supplier<T> action) {
        // Any enclosing context wins over the block's owner, including an unrestricted one. The
        // owner is used only when nothing has been pushed.
        return STACK.get().isEmpty() ? withOwner(blockEntity, action) : action.get();
    }

    /** The stage set a player's recipes should be filtered by; null for exempt players. */
    @Nullable
    public static StageSet stagesOf(Player player) {
        return Restrictions.isExempt(player) ? null : QuariDexAPI.getStages(player);
    }

    /**
     * Resolve the stage set that should gate a craft executed in {@code level} right now.
     * Context-free calls are governed by the contextless policy.
     */
    @Nullable
    public static StageSet current(Level level) {
        // Only the innermost context counts.
        Object top = STACK.get().peek();
        if (top == UNRESTRICTED) return null;
        if (top instanceof StageSet stages) return stages;
        // Client side with no pushed context is unrestricted.
        if (level.isClientSide()) return null;

        // Fall back to the player NeoForge reports as currently crafting.
        Player crafting = CommonHooks.getCraftingPlayer();
        if (crafting != null) return stagesOf(crafting);

        // No context and no crafting player: under DENY the empty set applies, so gated recipes
        // lock. Otherwise crafting is unrestricted.
        return ServerConfig.CONTEXTLESS_POLICY.get() == ServerConfig.Policy.DENY ? StageSet.EMPTY : null;
    }
}
