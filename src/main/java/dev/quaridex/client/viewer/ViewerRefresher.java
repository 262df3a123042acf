package dev.quaridex.client.viewer;

import dev.quaridex.QuariDex;
import dev.quaridex.client.ClientStageCache;
import dev.quaridex.core.restriction.RestrictionManager;
import dev.quaridex.core.restriction.ViewerHiding;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Keeps recipe viewers in step with what should be hidden during play. Each tick the current
 * answer is compared to the one the viewers were last given; a change is passed on to the
 * listeners after a short debounce.
 */
public final class ViewerRefresher {

    /**
     * A changed answer must persist for six ticks in a row before the listeners run. The countdown
     * holds 5, 4, 3, 2 and 1, then fires at 0.
     */
    private static final int DEBOUNCE_TICKS = 5;

    /**
     * Copy-on-write, so listeners can be added while tick() iterates.
     */
    private static final List<Runnable> LISTENERS = new CopyOnWriteArrayList<>();

    /** What the viewers were last told. The diff is against this. */
    private static volatile ViewerHiding applied = ViewerHiding.NONE;

    /** Ticks left before a changed answer is given to the viewers. <0 means nothing is pending. */
    private static volatile int countdown = -1;

    private ViewerRefresher() {}

    public static void init() {
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, e -> tick());
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class, e -> {
            // The next connection starts from "nothing hidden" with no refresh pending.
            applied = ViewerHiding.NONE;
            countdown = -1;
        });
    }

    public static void addListener(Runnable listener) {
        LISTENERS.add(listener);
    }

    /** What the viewers should be hiding right now; no stages when the viewer gate is inactive. */
    public static ViewerHiding current() {
        return ViewerHiding.of(RestrictionManager.client(),
                ViewerState.active() ? ClientStageCache.get() : null);
    }

    /**
     * Records that the viewers already show the current answer and cancels any pending refresh.
     */
    public static void markApplied() {
        // Lets a viewer that rebuilt on its own avoid a redundant refresh.
        applied = current();
        countdown = -1;
    }

    private static void tick() {
        // With no player the countdown is frozen, neither advanced nor cancelled.
        if (Minecraft.getInstance().player == null) return;
        ViewerHiding now = current();

        // If the answer reverts to what the viewers have during the debounce, the refresh is
        // dropped.
        if (!now.changedFrom(applied)) {
            // Answer unchanged; cancel any pending refresh.
            applied = now;
            countdown = -1;
            return;
        }

        if (countdown < 0) countdown = DEBOUNCE_TICKS;
        if (countdown-- > 0) return;

        // Set before the listeners run, so a throwing listener does not cause a refresh on every
        // tick. The countdown is already back at -1.
        applied = now;
        for (Runnable listener : LISTENERS) {
            try {
                listener.run();
            } catch (RuntimeException ex) {
                // One listener failing must not stop the others from refreshing.
                QuariDex.LOGGER.error("Recipe viewer refresh failed", ex);
            }
        }
    }
}
