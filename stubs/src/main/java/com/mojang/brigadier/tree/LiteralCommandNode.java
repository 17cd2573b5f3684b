// Stand-in for Brigadier, written for zandercore's calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readToSpace();
        if (word.equals(literal)) return;
        reader.setCursor(start);
        // Brigadier says "Expected literal" with the literal here; this stub names the word read
        // instead.
        throw CommandSyntaxException.at(reader, "unknown word '" + word + "'");
    }
}
