// Stand-in for Minecraft's ChatFormatting: the text colours the mod styles with.
package net.minecraft;

public enum ChatFormatting {
    DARK_RED, DARK_GRAY, GRAY, GREEN, GOLD, RED, YELLOW, WHITE
}
