// Stand-in for Brigadier's Suggestion: a text offered to replace a range of the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

public record Suggestion(StringRange range, String text) {
    public String getText() {
        return text;
    }
}
