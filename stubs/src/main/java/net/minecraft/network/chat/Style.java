// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.network.chat;

/** The look of a run of text. The stand-in draws nothing, so a style carries no formatting. */
public final class Style {
    public static final Style EMPTY = new Style();

    private Style() {
    }
}
