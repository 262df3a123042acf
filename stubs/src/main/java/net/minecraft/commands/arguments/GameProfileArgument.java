// Stand-in for Minecraft's GameProfileArgument: player profiles by name (from the profile cache) or by selector.
package net.minecraft.commands.arguments;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class GameProfileArgument implements ArgumentType<GameProfileArgument.Result> {
    /**
     * A literal message here, where Minecraft uses the translatable key argument.player.unknown,
     * so a check on the key fails while the English text still matches.
     */
    public static final SimpleCommandExceptionType ERROR_UNKNOWN_PLAYER = new SimpleCommandExceptionType(Component.literal("That player does not exist"));

    private GameProfileArgument() {}

    public static GameProfileArgument gameProfile() {
        return new GameProfileArgument();
    }

    public static Collection<GameProfile> getGameProfiles(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, Result.class).getNames(context.getSource());
    }

    @Override
    public Result parse(StringReader reader) throws CommandSyntaxException {
        EntityArgument.Selector selector = EntityArgument.Selector.read(reader);
        if (selector.kind() != ' ') return new SelectorResult(selector);
        return source -> List.of(source.getServer().getProfileCache().get(selector.name()).orElseThrow(ERROR_UNKNOWN_PLAYER::create));
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        return EntityArgument.suggestPlayers(context, builder, List.of("@a", "@p", "@s"));
    }

    @FunctionalInterface
    public interface Result {
        Collection<GameProfile> getNames(CommandSourceStack source) throws CommandSyntaxException;
    }

    public record SelectorResult(EntityArgument.Selector selector) implements Result {
        @Override
        public Collection<GameProfile> getNames(CommandSourceStack source) throws CommandSyntaxException {
            List<ServerPlayer> players = selector.players(source);
            if (players.isEmpty()) throw EntityArgument.NO_PLAYERS_FOUND.create();
            return players.stream().map(ServerPlayer::getGameProfile).toList();
        }
    }
}
