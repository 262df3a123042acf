// Stand-in for Minecraft's CommandSourceStack: who runs a command (the console at level 4, or a player) and where its output goes.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public class CommandSourceStack implements SharedSuggestionProvider {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(Component.literal("A player is required to run this command here"));

    private final CommandSource source;
    @Nullable private final MinecraftServer server;
    @Nullable private final Entity entity;
    private final int permission;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, @Nullable MinecraftServer server, @Nullable Entity entity, int permission, boolean silent) {
        this.source = source;
        this.server = server;
        this.entity = entity;
        this.permission = permission;
        this.silent = silent;
    }

    public boolean hasPermission(int level) {
        return permission >= level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Nullable
    public Entity getEntity() {
        return entity;
    }

    @Nullable
    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw ERROR_NOT_PLAYER.create();
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(source, server, entity, permission, true);
    }

    public CommandSourceStack withPermission(int level) {
        return new CommandSourceStack(source, server, entity, level, silent);
    }

    /**
     * informAdmins is ignored. Minecraft also broadcasts the message to operators when it is true
     * and the source allows that; here only this source receives it.
     */
    public void sendSuccess(Supplier<Component> message, boolean informAdmins) {
        if (!silent) source.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        if (!silent) source.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }

    public void sendSystemMessage(Component message) {
        source.sendSystemMessage(message);
    }
}
