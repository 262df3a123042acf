// Stand-in for Minecraft's ClickEvent: what clicking a piece of chat does.
package net.minecraft.network.chat;

public record ClickEvent(Action action, String value) {
    public enum Action { COPY_TO_CLIPBOARD, RUN_COMMAND, SUGGEST_COMMAND, OPEN_URL }
}
