package dev.quaridex.api.restriction;

/**
 * Kinds of item interaction a restriction can gate.
 */
public enum ItemAction {
    /**
     * Each constant is a separate kind; gating one does not imply another.
     */
    PICKUP,
    USE,
    PLACE,
    ATTACK,
    MINE,
    EQUIP,
    HOLD,
    CRAFT,
    VIEWER
}
