// Stand-in for Minecraft's Style: colour and click/hover events of a component.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, null, null);

    public Style withColor(ChatFormatting color) {
        return new Style(color, clickEvent, hoverEvent);
    }

    public Style applyFormat(ChatFormatting format) {
        // Every format becomes the colour, unlike Minecraft, where bold and reset change other
        // properties.
        return withColor(format);
    }

    public Style withClickEvent(ClickEvent event) {
        return new Style(color, event, hoverEvent);
    }

    public Style withHoverEvent(HoverEvent event) {
        return new Style(color, clickEvent, event);
    }

    public ChatFormatting getColor() {
        return color;
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }
}
