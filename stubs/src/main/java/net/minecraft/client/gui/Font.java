// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Measures text with a fixed width per character and wraps it at spaces. */
public class Font {
    /** Stand-in: every character is this many pixels wide. */
    public static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    public StringSplitter getSplitter() {
        return new StringSplitter(this);
    }

    /** Wraps at spaces (and at '\n'); a word longer than a line is cut. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        int maxChars = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                if (line.length() > 0 && line.length() + 1 + word.length() > maxChars) {
                    add(lines, line.toString());
                    line.setLength(0);
                } else if (line.length() > 0) {
                    line.append(' ');
                }
                while (word.length() > maxChars) {
                    add(lines, word.substring(0, maxChars));
                    word = word.substring(maxChars);
                }
                line.append(word);
            }
            add(lines, line.toString());
        }
        return lines;
    }

    private static void add(List<FormattedCharSequence> lines, String s) {
        lines.add(() -> s);
    }

    public int width(String s) {
        return s.codePointCount(0, s.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** The longest start of the text that fits in maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        if (text.codePointCount(0, text.length()) <= chars) return text;
        return text.substring(0, text.offsetByCodePoints(0, chars));
    }
}
