package dev.quaridex.client.viewer;

import dev.quaridex.core.config.ServerConfig;

import java.util.Collection;
import java.util.function.Predicate;

/**
 * The shared hiding rule for a recipe made of slots that may each hold several equivalent
 * options.
 */
public final class SlotRule {

    private SlotRule() {}

    /**
     * Whether a recipe should be hidden given its input slots and a predicate marking the
     * locked options. {@code OUTPUT} never hides by inputs; {@code STRICT} hides when any
     * option of a slot is locked; any other mode only when every option of a slot is.
     * Empty slots are ignored.
     */
    public static <T> boolean hides(ServerConfig.RecipeHiding mode, Iterable<? extends Collection<? extends T>> slots,
                                    Predicate<? super T> hidden) {
        if (mode == ServerConfig.RecipeHiding.OUTPUT) {
            return false;
        }
        // One qualifying slot is enough. For slots {a,b} and {c}, locking only c hides the recipe
        // in the default mode, while locking only a does not. STRICT hides in both cases.
        for (Collection<? extends T> slot : slots) {
            // Without this check, an empty slot would count as all hidden in the default mode.
            if (slot.isEmpty()) {
                continue;
            }
            if (mode == ServerConfig.RecipeHiding.STRICT) {
                for (T option : slot) {
                    if (hidden.test(option)) {
                        return true;
                    }
                }
            } else if (allHidden(slot, hidden)) {
                return true;
            }
        }
        return false;
    }

    private static <T> boolean allHidden(Collection<? extends T> options, Predicate<? super T> hidden) {
        for (T option : options) {
            if (!hidden.test(option)) {
                return false;
            }
        }
        return true;
    }
}
