// Stand-in for Brigadier, written for zandercore's calls.
package com.mojang.brigadier.suggestion;

import java.util.Comparator;
import java.util.List;

/** The completions offered, each once, sorted ignoring case. */
public class Suggestions {
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> suggestions) {
        this.list = suggestions.stream().distinct().sorted(Comparator.comparing(Suggestion::getText, String.CASE_INSENSITIVE_ORDER)).toList();
    }

    public List<Suggestion> getList() { return list; }
}
