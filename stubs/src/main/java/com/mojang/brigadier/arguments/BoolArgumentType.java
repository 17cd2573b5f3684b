// Stand-in for Brigadier, written for zandercore's calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class BoolArgumentType implements ArgumentType<Boolean> {
    private BoolArgumentType() {}

    public static BoolArgumentType bool() { return new BoolArgumentType(); }

    public static boolean getBool(CommandContext<?> context, String name) {
        return context.getArgument(name, Boolean.class);
    }

    /** Only the words true and false, in lower case. */
    @Override
    public Boolean parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Reads up to the next space; Brigadier reads a string that may be quoted, so a quoted
        // true is accepted only there.
        String word = reader.readToSpace();
        if (word.equals("true") || word.equals("false")) return word.equals("true");
        reader.setCursor(start);
        throw CommandSyntaxException.at(reader, "'" + word + "' is neither true nor false");
    }
}
