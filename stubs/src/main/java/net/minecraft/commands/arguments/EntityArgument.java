// Stand-in for Minecraft's EntityArgument: a player by name, or a selector (@a, @s, @p) resolved against the online players.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(Component.literal("No player was found"));
    public static final SimpleCommandExceptionType ERROR_NOT_SINGLE_PLAYER =
            new SimpleCommandExceptionType(Component.literal("Only one player is allowed, but the provided selector allows more than one"));
    static final DynamicCommandExceptionType UNKNOWN_SELECTOR = new DynamicCommandExceptionType(s -> Component.literal("Unknown selector type '" + s + "'"));
    static final SimpleCommandExceptionType EXPECTED_NAME = new SimpleCommandExceptionType(Component.literal("Expected a player name or a selector"));

    private EntityArgument() {}

    public static EntityArgument player() {
        return new EntityArgument();
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        // Nothing checks the source's permission level here, so a source of any level may use "@"
        // selectors; Minecraft rejects selectors from sources without the required level.
        List<ServerPlayer> found = context.getArgument(name, Selector.class).players(context.getSource());
        if (found.isEmpty()) throw NO_PLAYERS_FOUND.create();
        return found.getFirst();
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        Selector selector = Selector.read(reader);
        if (selector.kind() == 'a') {
            reader.setCursor(start);
            throw ERROR_NOT_SINGLE_PLAYER.createWithContext(reader);
        }
        return selector;
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        return suggestPlayers(context, builder, List.of("@p", "@s"));
    }

    static <S> CompletableFuture<Suggestions> suggestPlayers(CommandContext<S> context, SuggestionsBuilder builder, List<String> selectors) {
        List<String> names = new ArrayList<>(selectors);
        if (context.getSource() instanceof CommandSourceStack source && source.getServer() != null) {
            source.getServer().getPlayerList().getPlayers().forEach(p -> names.add(p.getGameProfile().getName()));
        }
        return SharedSuggestionProvider.suggest(names, builder);
    }

    /** A name (kind ' ') or a selector kind: 'a' every player, 's' the source, 'p' the nearest player. */
    public record Selector(char kind, String name) {
        static Selector read(StringReader reader) throws CommandSyntaxException {
            int start = reader.getCursor();
            if (reader.canRead() && reader.peek() == '@') {
                reader.skip();
                char kind = reader.canRead() ? reader.read() : ' ';
                // A character after the kind, including an opening bracket, makes this throw, so
                // "@p[...]" and every selector with arguments fail here, and "@e" and "@r" count
                // as unknown; Minecraft accepts all of these.
                if ("asp".indexOf(kind) < 0 || reader.canRead() && reader.peek() != ' ') {
                    reader.setCursor(start);
                    throw UNKNOWN_SELECTOR.createWithContext(reader, reader.getRemaining().split(" ")[0]);
                }
                return new Selector(kind, null);
            }
            String name = reader.readUnquotedString();
            if (name.isEmpty()) throw EXPECTED_NAME.createWithContext(reader);
            return new Selector(' ', name);
        }

        public List<ServerPlayer> players(CommandSourceStack source) {
            var list = source.getServer().getPlayerList();
            return switch (kind) {
                case 'a' -> List.copyOf(list.getPlayers());
                case 's' -> source.getPlayer() == null ? List.of() : List.of(source.getPlayer());
                case 'p' -> {
                    BlockPos spawn = source.getServer().overworld().getSharedSpawnPos();
                    Vec3 from = source.getEntity() != null ? source.getEntity().position()
                            : new Vec3(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
                    yield list.getPlayers().stream().min(Comparator.comparingDouble(p -> p.distanceToSqr(from))).stream().toList();
                }
                default -> {
                    // A UUID is looked up only as a name here, so it finds no player, while
                    // Minecraft resolves a UUID to its entity.
                    ServerPlayer player = list.getPlayerByName(name);
                    yield player == null ? List.of() : List.of(player);
                }
            };
        }
    }
}
