// Stand-in for Brigadier, written for zandercore's calls.
package com.mojang.brigadier.suggestion;

/** One completion: the text that replaces the word being typed. */
public record Suggestion(String text) {
    public String getText() { return text; }
}
