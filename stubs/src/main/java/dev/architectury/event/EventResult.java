// Stand-in for Architectury's EventResult: pass on to later listeners, or stop with an optional answer.
package dev.architectury.event;

import org.jetbrains.annotations.Nullable;

/**
 * Only pass and interruptFalse exist here; Architectury's EventResult also offers interruptTrue,
 * interruptDefault and interrupt.
 */
public final class EventResult {
    private static final EventResult PASS = new EventResult(false, null);
    private static final EventResult FALSE = new EventResult(true, false);

    private final boolean interrupts;
    @Nullable private final Boolean value;

    private EventResult(boolean interrupts, @Nullable Boolean value) {
        this.interrupts = interrupts;
        this.value = value;
    }

    public static EventResult pass() { return PASS; }
    public static EventResult interruptFalse() { return FALSE; }

    public boolean interruptsFurtherEvaluation() { return interrupts; }

    @Nullable
    public Boolean value() { return value; }
}
