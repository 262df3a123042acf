// Stand-in for Minecraft's Screen: only the shift-key state, set by the launcher or tests.
package net.minecraft.client.gui.screens;

public abstract class Screen {
    private static volatile boolean shiftDown;

    public static boolean hasShiftDown() {
        return shiftDown;
    }

    public static void setShiftDown(boolean down) {
        shiftDown = down;
    }
}
