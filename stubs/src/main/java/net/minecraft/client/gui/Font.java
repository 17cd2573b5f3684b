// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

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

    int width(String s) {
        return s.codePointCount(0, s.length()) * CHAR_WIDTH;
    }
}
