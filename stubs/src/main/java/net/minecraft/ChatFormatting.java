// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft;

/** The formatting codes the mod uses; kept on components by withStyle. */
public enum ChatFormatting {
    DARK_GRAY('8'),
    GOLD('6'),
    RED('c'),
    YELLOW('e'),
    WHITE('f');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
