// Stand-in for Brigadier, written for zandercore's calls.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;
    private static final int CONTEXT_AMOUNT = 10;
    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String rawMessage, String input, int cursor) {
        super(rawMessage, null, false, false);
        this.rawMessage = rawMessage;
        this.input = input;
        this.cursor = cursor;
    }

    /** Stand-in helper: the error at the reader's current position (Brigadier's createWithContext). */
    public static CommandSyntaxException at(StringReader reader, String message) {
        return new CommandSyntaxException(message, reader.getString(), reader.getCursor());
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? rawMessage : rawMessage + " at position " + cursor + ": " + context;
    }

    /** The message without position (Brigadier returns a Message here; the stand-in keeps text). */
    public String getRawMessage() { return rawMessage; }

    public String getContext() {
        if (input == null || cursor < 0) return null;
        int end = Math.min(input.length(), cursor);
        StringBuilder builder = new StringBuilder();
        if (end > CONTEXT_AMOUNT) builder.append("...");
        builder.append(input, Math.max(0, end - CONTEXT_AMOUNT), end).append("<--[HERE]");
        return builder.toString();
    }

    public String getInput() { return input; }
    public int getCursor() { return cursor; }
}
