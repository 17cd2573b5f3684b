// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.util;

/**
 * One laid-out line of text, as Font.split returns it. The stand-in keeps the plain characters
 * (Mojang's accept(FormattedCharSink) is not called by the mod).
 */
@FunctionalInterface
public interface FormattedCharSequence {
    /** Stand-in hook: the characters of this line. */
    String text();
}
