// Stand-in for Brigadier, written for zandercore's calls.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

/** A command line refused while it was read. */
public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;

    public CommandSyntaxException(String message) {
        super(message);
    }

    /** Stand-in helper: the problem, and the character of the line (counted from 1) where it lies. */
    public static CommandSyntaxException at(StringReader reader, String problem) {
        return new CommandSyntaxException(problem + " (at character " + (reader.getCursor() + 1) + ")");
    }
}
