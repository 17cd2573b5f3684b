// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.network.chat;

/** A piece of chat text: literal or translatable contents followed by appended siblings. */
public interface Component extends FormattedText {

    /** The text as shown: translatable parts resolved through Language, siblings appended. */
    String getString();

    MutableComponent copy();

    ComponentContents getContents();

    /** The components appended after the contents, in order. */
    java.util.List<Component> getSiblings();

    static MutableComponent literal(String text) {
        return MutableComponent.ofLiteral(text);
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.ofTranslatable(key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.ofTranslatable(key, args);
    }

    static MutableComponent empty() {
        return MutableComponent.ofLiteral("");
    }
}
