// Stand-in for Minecraft's Font: the text renderer handed to GUI drawing; it draws nothing here.
package net.minecraft.client.gui;

public class Font {
}
