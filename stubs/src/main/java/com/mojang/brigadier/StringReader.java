// Stand-in for Brigadier, written for zandercore's calls.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A command line and a cursor in it, from which each node reads its word. */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }

    /** Stand-in helper: the text up to the next space or the end of the line. */
    public String readToSpace() {
        int start = cursor;
        while (canRead() && peek() != ' ') skip();
        return string.substring(start, cursor);
    }

    /** Stand-in helper: the next word when it holds only digits, '-' and '.' (so no '+', exponent or suffix). */
    public String readNumber() throws CommandSyntaxException {
        int start = cursor;
        String word = readToSpace();
        if (word.isEmpty() || !word.chars().allMatch(c -> c >= '0' && c <= '9' || c == '-' || c == '.')) {
            cursor = start;
            throw CommandSyntaxException.at(this, "'" + word + "' is not a number");
        }
        return word;
    }
}
