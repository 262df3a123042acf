// Stand-in for Minecraft's Component: a piece of chat text, literal or translatable.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends Message {
    /** The text as an English reader sees it: translatable keys filled from the en_us lang files. */
    @Override
    String getString();

    Style getStyle();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
