package com.drasarex.zandercore.client.screen.book;

/**
 * Fixed layout record for one menu button; all fields are final.
 */
public class ButtonData {
    public final int textX, textY;   // position of button text on page
    /**
     * Highlight position is kept apart from the text position, so the two can be offset
     * independently.
     */
    public final int hoverX, hoverY; // position of hover highlight
    public final String langKey;
    public final int color;
    /** Whether the button is active. */
    public final boolean functional;

    public ButtonData(int textX, int textY, int hoverX, int hoverY,
                      String langKey, int color, boolean functional) {
        this.textX     = textX;
        this.textY     = textY;
        this.hoverX    = hoverX;
        this.hoverY    = hoverY;
        this.langKey   = langKey;
        this.color     = color;
        this.functional = functional;
    }
}
