// Stand-in for Minecraft's Commands: the server's command dispatcher (vanilla's /reload and /team, then RegisterCommandsEvent) and running one command line.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.slf4j.LoggerFactory;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /**
     * Only /reload, /team add and /team join are registered. Minecraft's dispatcher holds every
     * vanilla command, and its /team join takes score holder selectors and may leave out the
     * member.
     */
    public Commands() {
        dispatcher.register(literal("reload").requires(source -> source.hasPermission(2)).executes(context -> {
            context.getSource().sendSuccess(() -> Component.literal("Reloading!"), true);
            context.getSource().getServer().reloadResources();
            return 0;
        }));
        dispatcher.register(literal("team").requires(s -> s.hasPermission(2))
                .then(literal("add").then(argument("team", StringArgumentType.word()).executes(ctx -> {
                    ctx.getSource().getServer().getScoreboard().addPlayerTeam(StringArgumentType.getString(ctx, "team"));
                    ctx.getSource().sendSuccess(() -> Component.literal("Created team " + StringArgumentType.getString(ctx, "team")), true);
                    return 1;
                })))
                .then(literal("join").then(argument("team", StringArgumentType.word()).then(argument("member", StringArgumentType.word()).executes(ctx -> {
                    var board = ctx.getSource().getServer().getScoreboard();
                    var team = board.getPlayerTeam(StringArgumentType.getString(ctx, "team"));
                    if (team == null) throw new SimpleCommandExceptionType(Component.literal("Unknown team")).create();
                    board.addPlayerToTeam(StringArgumentType.getString(ctx, "member"), team);
                    ctx.getSource().sendSuccess(() -> Component.literal("Added " + StringArgumentType.getString(ctx, "member") + " to team " + team.getName()), true);
                    return 1;
                })))));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs one line (a leading '/' is dropped); errors go to the source as failures and give 0. */
    public int performPrefixedCommand(CommandSourceStack source, String line) {
        return perform(dispatcher, source, line.startsWith("/") ? line.substring(1) : line);
    }

    public static int perform(CommandDispatcher<CommandSourceStack> dispatcher, CommandSourceStack source, String command) {
        try {
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(e.getRawMessage() instanceof Component c ? c : Component.literal(e.getRawMessage().getString()));
            // Brigadier's plain context text is sent in gray. Minecraft builds its own context
            // line, with the failing part underlined and the command offered as a click
            // suggestion.
            if (e.getContext() != null) source.sendFailure(Component.literal(e.getContext()).withStyle(ChatFormatting.GRAY));
        } catch (RuntimeException e) {
            LoggerFactory.getLogger(Commands.class).error("Command '{}' failed", command, e);
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
        }
        return 0;
    }
}
