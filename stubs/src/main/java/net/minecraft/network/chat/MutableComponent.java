// Stand-in for Minecraft's MutableComponent: literal text or a translation key with arguments, plus siblings and a style.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public final class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** The translation key, or null for literal text. */
    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) style = style.applyFormat(format);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public MutableComponent copy() {
        // The arguments and siblings are copied too, unlike Minecraft, whose copy shares the
        // sibling components and the arguments.
        MutableComponent copy = new MutableComponent(text, key, args.clone());
        siblings.forEach(s -> copy.siblings.add(s.copy()));
        copy.style = style;
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(key == null ? text : Language.format(key, args));
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
                && Arrays.equals(args, c.args) && siblings.equals(c.siblings) && style.equals(c.style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), siblings, style);
    }

    @Override
    public String toString() {
        // Gives the plain text, unlike Minecraft, which describes the contents, style and
        // siblings.
        return getString();
    }
}
