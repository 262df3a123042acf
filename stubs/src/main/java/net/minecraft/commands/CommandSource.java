// Stand-in for Minecraft's CommandSource: where a command source's messages go (console, player, client).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

@FunctionalInterface
public interface CommandSource {
    void sendSystemMessage(Component message);
}
