// Stand-in for Brigadier, written for zandercore's calls.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.List;

/** How far a line parsed: what was read, the nodes allowed after it, and why it stopped early (null when it did not). */
public record ParseResults<S>(String input, CommandContext<S> context, List<CommandNode<S>> next, CommandSyntaxException error) {}
