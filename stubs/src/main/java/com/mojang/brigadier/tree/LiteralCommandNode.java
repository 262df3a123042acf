// Stand-in for Brigadier's LiteralCommandNode: a fixed word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement, CommandNode<S> redirect) {
        super(command, requirement, redirect);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public void parse(StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
        int start = reader.getCursor();
        String rest = reader.getRemaining();
        if (!rest.startsWith(literal) || rest.length() > literal.length() && rest.charAt(literal.length()) != ' ') {
            // Brigadier throws its built-in literalIncorrect error here; this stub makes a new
            // SimpleCommandExceptionType on each failure instead.
            throw new SimpleCommandExceptionType(new LiteralMessage("Expected literal " + literal)).createWithContext(reader);
        }
        reader.setCursor(start + literal.length());
        context.withNode(this, new StringRange(start, reader.getCursor()));
    }

    @Override
    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (literal.toLowerCase(Locale.ROOT).startsWith(builder.getRemainingLowerCase())) builder.suggest(literal);
        return builder.buildFuture();
    }
}
