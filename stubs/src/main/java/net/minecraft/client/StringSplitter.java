// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** Splits text into lines no wider than a width, with the font's measure. */
public class StringSplitter {
    private final Font font;

    public StringSplitter(Font font) {
        this.font = font;
    }

    /** The text's runs joined, wrapped as Font.split wraps; each line one piece in the given style. */
    public List<FormattedText> splitLines(FormattedText text, int maxWidth, Style style) {
        StringBuilder all = new StringBuilder();
        text.visit((runStyle, content) -> {
            all.append(content);
            return Optional.empty();
        }, style);
        List<FormattedText> lines = new ArrayList<>();
        for (FormattedCharSequence line : font.split(Component.literal(all.toString()), maxWidth)) {
            String s = line.text();
            lines.add(new FormattedText() {
                @Override
                public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
                    return consumer.accept(style, s);
                }
            });
        }
        return lines;
    }
}
