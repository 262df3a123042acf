// Stand-in for Minecraft's SharedSuggestionProvider: offers the candidates that match what was typed.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    /** A candidate matches when it, or its part after a ':' '_' or '/', starts with the typed text. */
    static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String candidate : candidates) {
            String lower = candidate.toLowerCase(Locale.ROOT);
            boolean match = lower.startsWith(typed);
            for (int i = 0; !match && i < lower.length(); i++) {
                match = ":_/".indexOf(lower.charAt(i)) >= 0 && lower.startsWith(typed, i + 1);
            }
            if (match) builder.suggest(candidate);
        }
        return builder.buildFuture();
    }
}
