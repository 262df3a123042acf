// Stand-in for Brigadier's StringReader: a cursor over a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public StringReader(StringReader other) {
        this.string = other.string;
        this.cursor = other.cursor;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    public boolean canRead(int length) {
        return cursor + length <= string.length();
    }

    public boolean canRead() {
        return canRead(1);
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public char read() {
        return string.charAt(cursor++);
    }

    public void skip() {
        cursor++;
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public static boolean isQuotedStringStart(char c) {
        return c == '"' || c == '\'';
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) skip();
        return string.substring(start, cursor);
    }

    public String readQuotedString() throws CommandSyntaxException {
        if (!canRead()) return "";
        char quote = peek();
        if (!isQuotedStringStart(quote)) throw BuiltInExceptions.EXPECTED_START_OF_QUOTE.createWithContext(this);
        skip();
        StringBuilder out = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = read();
            if (escaped) {
                if (c != quote && c != '\\') {
                    setCursor(cursor - 1);
                    throw BuiltInExceptions.INVALID_ESCAPE.createWithContext(this, String.valueOf(c));
                }
                out.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == quote) {
                return out.toString();
            } else {
                out.append(c);
            }
        }
        throw BuiltInExceptions.EXPECTED_END_OF_QUOTE.createWithContext(this);
    }

    /** A quoted phrase, or an unquoted word. */
    public String readString() throws CommandSyntaxException {
        if (canRead() && isQuotedStringStart(peek())) return readQuotedString();
        return readUnquotedString();
    }

    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        String value = readString();
        if (value.isEmpty()) throw BuiltInExceptions.EXPECTED_BOOL.createWithContext(this);
        if (value.equals("true")) return true;
        if (value.equals("false")) return false;
        cursor = start;
        throw BuiltInExceptions.INVALID_BOOL.createWithContext(this, value);
    }
}
