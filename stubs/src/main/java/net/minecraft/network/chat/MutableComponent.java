// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    private final String literal;   // null for translatable contents
    private final String key;       // null for literal contents
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> formatting = new ArrayList<>();

    private MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    static MutableComponent ofLiteral(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent ofTranslatable(String key, Object[] args) {
        return new MutableComponent(null, key, args.clone());
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /**
     * Only adds the format to a list that copy, equals and hashCode read; unlike Minecraft, it
     * never reaches the style that visit passes on.
     */
    public MutableComponent withStyle(ChatFormatting format) {
        formatting.add(format);
        return this;
    }

    /** The stand-in's Style carries no formatting, so there is nothing to merge. */
    public MutableComponent withStyle(Style style) {
        return this;
    }

    /** This component's own text, then each sibling's runs, in the given style. */
    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        // Each run, siblings included, gets the caller's style unchanged, unlike Minecraft, which
        // applies the component's own style on top before visiting.
        Optional<T> result = consumer.accept(style, key == null ? literal : format(Language.getInstance().getOrDefault(key), args));
        for (int i = 0; result.isEmpty() && i < siblings.size(); i++) result = siblings.get(i).visit(consumer, style);
        return result;
    }

    @Override
    public ComponentContents getContents() {
        return key == null ? net.minecraft.network.chat.contents.PlainTextContents.create(literal)
                : new net.minecraft.network.chat.contents.TranslatableContents(key, args);
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(literal, key, args);
        for (Component s : siblings) c.siblings.add(s.copy());
        c.formatting.addAll(formatting);
        return c;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(key == null ? literal : format(Language.getInstance().getOrDefault(key), args));
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && java.util.Objects.equals(literal, c.literal) && java.util.Objects.equals(key, c.key)
                && java.util.Arrays.equals(args, c.args) && siblings.equals(c.siblings) && formatting.equals(c.formatting);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(literal, key, java.util.Arrays.hashCode(args), siblings, formatting);
    }

    @Override
    public String toString() {
        // Gives the shown text, unlike Minecraft, whose toString gives a debug form of the
        // contents, style and siblings.
        return getString();
    }

    /** %s, %n$s and %% as in Minecraft's translations; a broken pattern is shown as it is. */
    private static String format(String pattern, Object[] args) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            if (c != '%') {
                out.append(c);
                i++;
                continue;
            }
            if (i + 1 < pattern.length() && pattern.charAt(i + 1) == '%') {
                out.append('%');
                i += 2;
                continue;
            }
            int j = i + 1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            int index;
            int end;
            if (j == i + 1 && j < pattern.length() && pattern.charAt(j) == 's') {
                index = next++;
                end = j + 1;
            } else if (j > i + 1 && j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                index = Integer.parseInt(pattern.substring(i + 1, j)) - 1;
                end = j + 2;
            } else {
                return pattern;
            }
            if (index < 0 || index >= args.length) return pattern;
            Object arg = args[index];
            out.append(arg instanceof Component comp ? comp.getString() : String.valueOf(arg));
            i = end;
        }
        return out.toString();
    }
}
