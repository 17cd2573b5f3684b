// Stand-in for Brigadier, written for zandercore's calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/** The registered commands: a line is read word by word down their tree, then run or completed. */
public class CommandDispatcher<S> {
    private final List<CommandNode<S>> commands = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        // Unlike Brigadier, where register returns the built node, this stub returns nothing.
        commands.add(command.build());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        ParseResults<S> parsed = parse(input, source);
        if (parsed.error() != null) throw parsed.error();
        if (parsed.context().getCommand() == null) throw new CommandSyntaxException("incomplete command: '" + input + "'");
        return parsed.context().getCommand().run(parsed.context());
    }

    /** Each word goes to the first usable node, among those allowed next, that accepts it; the first word none accepts ends the parse. */
    public ParseResults<S> parse(String input, S source) {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        List<CommandNode<S>> next = commands;
        Command<S> command = null;
        while (reader.canRead()) {
            if (reader.getCursor() > 0) reader.skip();
            try {
                // Brigadier tries every child and keeps the best parse; this stub takes the first
                // node that accepts, so the order in which nodes were registered decides ambiguous
                // words.
                CommandNode<S> node = readWord(next, reader, source, arguments);
                next = node.getChildren();
                command = node.getCommand();
            } catch (CommandSyntaxException e) {
                return new ParseResults<>(input, new CommandContext<>(source, arguments, command), next, e);
            }
        }
        return new ParseResults<>(input, new CommandContext<>(source, arguments, command), next, null);
    }

    private CommandNode<S> readWord(List<CommandNode<S>> nodes, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException refused = null;
        for (CommandNode<S> node : nodes) {
            if (!node.canUse(source)) continue;
            try {
                node.parse(reader, arguments);
                return node;
            } catch (CommandSyntaxException e) {
                reader.setCursor(start);
                refused = e;
            }
        }
        if (refused != null) throw refused;
        String word = reader.readToSpace();
        reader.setCursor(start);
        throw CommandSyntaxException.at(reader, "unknown word '" + word + "'");
    }

    /** Completes the line's last word from the nodes allowed after the words before it. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.input();
        // Brigadier completes at the cursor from the context it already parsed; this stub instead
        // re-parses the text before the last space and completes the word after it.
        int wordStart = input.lastIndexOf(' ') + 1;
        ParseResults<S> before = parse(input.substring(0, Math.max(0, wordStart - 1)), parse.context().getSource());
        SuggestionsBuilder builder = new SuggestionsBuilder(input, wordStart);
        if (before.error() != null) return builder.buildFuture();
        for (CommandNode<S> node : before.next()) {
            if (!node.canUse(before.context().getSource())) continue;
            try {
                node.listSuggestions(before.context(), builder);
            } catch (CommandSyntaxException ignored) {
                // A node that cannot complete here adds nothing.
            }
        }
        return builder.buildFuture();
    }
}
