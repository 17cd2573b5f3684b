// Stand-in for Brigadier, written for zandercore's calls.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

public record Suggestion(StringRange range, String text) {
    public StringRange getRange() { return range; }
    public String getText() { return text; }

    /** This suggestion widened to the given range, keeping the command's own text around it. */
    public Suggestion expand(String command, StringRange wider) {
        if (wider.equals(range)) return this;
        String expanded = command.substring(wider.getStart(), range.getStart()) + text + command.substring(range.getEnd(), wider.getEnd());
        return new Suggestion(wider, expanded);
    }
}
