/*
 * Draws the blessings page: seven section buttons in a middle column and, once one is clicked, a
 * title and a word-wrapped description for that section in the right column. Clicking button i
 * selects the i-th entry of the sections array built in handleClick, so that array and
 * BLESSINGS_BUTTONS must keep the same order. getTitleKey and getTextKey turn the selected section
 * into translation keys for rendering. The selection lasts across renders until resetSection sets
 * it back to NONE, which hides the description. Hover is recomputed on every render and every
 * click.
 */
package com.drasarex.zandercore.client.screen.book.pages;

import com.drasarex.zandercore.client.screen.ReinforcedBookScreen;
import com.drasarex.zandercore.client.screen.book.BlessingSection;
import com.drasarex.zandercore.client.screen.book.BookConstants;
import com.drasarex.zandercore.client.screen.book.BookPageBase;
import com.drasarex.zandercore.client.screen.book.ButtonData;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class BlessingsPage extends BookPageBase {

    /**
     * Buttons sit 18 pixels apart vertically; an entry's array index is the hover index that
     * handleClick looks up in its sections array.
     */
    private static final ButtonData[] BLESSINGS_BUTTONS = {
        new ButtonData(58, 76, 37, 73, "gui.zandercore.book.button.blessings_overview", BookConstants.COL_BUTTON, true),
        new ButtonData(58, 94, 37, 91, "gui.zandercore.book.button.leather_bless", BookConstants.COL_BUTTON, true),
        new ButtonData(58, 112, 37, 109, "gui.zandercore.book.button.chainmail_bless", BookConstants.COL_BUTTON, true),
        new ButtonData(58, 130, 37, 127, "gui.zandercore.book.button.iron_bless", BookConstants.COL_BUTTON, true),
        new ButtonData(58, 148, 37, 145, "gui.zandercore.book.button.gold_bless", BookConstants.COL_BUTTON, true),
        new ButtonData(58, 166, 37, 163, "gui.zandercore.book.button.diamond_bless", BookConstants.COL_BUTTON, true),
        new ButtonData(58, 184, 37, 181, "gui.zandercore.book.button.netherite_bless", BookConstants.COL_BUTTON, true)
    };

    /**
     * NONE means nothing is drawn in the right column.
     */
    private BlessingSection currentSection = BlessingSection.NONE;

    private boolean hoveredBack = false;
    private int hoveredButtonIdx = -1;

    public BlessingsPage(ReinforcedBookScreen screen) {
        super(screen);
    }

    /**
     * After this the right column stays empty until another button is clicked.
     */
    public void resetSection() {
        currentSection = BlessingSection.NONE;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY) {
        g.blit(BookConstants.TEX_BLESSINGS, bookX(), bookY(), 0, 0, BookConstants.BOOK_WIDTH, BookConstants.BOOK_HEIGHT, BookConstants.BOOK_WIDTH, BookConstants.BOOK_HEIGHT);
        renderTitle(g, "gui.zandercore.book.title.blessings_page", 89, 31, 12);

        detectHover(mouseX, mouseY);

        if (hoveredBack) {
            renderBackHover(g);
        }

        // Middle column -- hoverable buttons
        if (hoveredButtonIdx >= 0 && hoveredButtonIdx < BLESSINGS_BUTTONS.length) {
            // The frame is drawn before the labels so the text lands on top of it.
            ButtonData btn = BLESSINGS_BUTTONS[hoveredButtonIdx];
            g.blit(BookConstants.TEX_HOVER_BORDER,
                bookX() + btn.hoverX, bookY() + btn.hoverY,
                0, 0, BookConstants.BTN_HOVER_W, BookConstants.BTN_HOVER_H, BookConstants.HOVER_PNG_W, BookConstants.HOVER_PNG_H);
        }

        Font font = font();
        // Every label is drawn each frame whether hovered or not, without a shadow.
        for (ButtonData btn : BLESSINGS_BUTTONS) {
            g.drawString(font, Component.translatable(btn.langKey),
                bookX() + btn.textX, bookY() + btn.textY, btn.color, false);
        }

        // Right column -- blessings description
        renderBlessingsDescription(g);
    }

    /**
     * The back area takes precedence; buttons are tested top to bottom and the first hit is kept.
     */
    private void detectHover(int mouseX, int mouseY) {
        hoveredBack = isMouseOnBack(mouseX, mouseY);
        hoveredButtonIdx = -1;
        if (hoveredBack) return;

        for (int i = 0; i < BLESSINGS_BUTTONS.length; i++) {
            ButtonData btn = BLESSINGS_BUTTONS[i];
            if (isHover(mouseX, mouseY,
                    bookX() + btn.hoverX, bookY() + btn.hoverY, BookConstants.BTN_HOVER_W, BookConstants.BTN_HOVER_H)) {
                hoveredButtonIdx = i;
                return;
            }
        }
    }

    private void renderBlessingsDescription(GuiGraphics g) {
        // NONE returns early; the null check below covers any other section that has no title key.
        if (currentSection == BlessingSection.NONE) return;

        String titleKey = getTitleKey(currentSection);
        String textKey = getTextKey(currentSection);

        if (titleKey == null) return;

        renderTitle(g, titleKey, 319, 32, 12);

        Font font = font();
        Component desc = Component.translatable(textKey);
        int maxWidth = 198;
        // Wraps the translated description into lines at most 198 pixels wide; each line is drawn
        // 9 pixels below the previous, e.g. the third line at bookY() + 51 + 18 = bookY() + 69.
        List<FormattedCharSequence> lines = font.split(desc, maxWidth);

        int sx = bookX() + 274;
        int sy = bookY() + 51;
        for (int i = 0; i < lines.size(); i++) {
            g.drawString(font, lines.get(i), sx, sy + i * 9, BookConstants.COL_BLESS_TEXT, false);
        }
    }

    private String getTitleKey(BlessingSection section) {
        // The default branch covers NONE, producing the null that renderBlessingsDescription
        // checks for.
        return switch (section) {
            case GENERAL -> "gui.zandercore.book.title.blessings_overview";
            case LEATHER -> "gui.zandercore.book.title.blessings_leather";
            case CHAINMAIL -> "gui.zandercore.book.title.blessings_chainmail";
            case IRON -> "gui.zandercore.book.title.blessings_iron";
            case GOLD -> "gui.zandercore.book.title.blessings_gold";
            case DIAMOND -> "gui.zandercore.book.title.blessings_diamond";
            case NETHERITE -> "gui.zandercore.book.title.blessings_netherite";
            default -> null;
        };
    }

    private String getTextKey(BlessingSection section) {
        return switch (section) {
            case GENERAL -> "gui.zandercore.book.text.blessings_overview";
            case LEATHER -> "gui.zandercore.book.text.blessings_leather";
            case CHAINMAIL -> "gui.zandercore.book.text.blessings_chainmail";
            case IRON -> "gui.zandercore.book.text.blessings_iron";
            case GOLD -> "gui.zandercore.book.text.blessings_gold";
            case DIAMOND -> "gui.zandercore.book.text.blessings_diamond";
            case NETHERITE -> "gui.zandercore.book.text.blessings_netherite";
            default -> null;
        };
    }

    @Override
    public boolean handleClick(int scaledX, int scaledY) {
        detectHover(scaledX, scaledY);

        if (hoveredBack) {
            screen.navigateBack();
            return true;
        }

        // Clicks that hit neither the back area nor a button return false, leaving the click
        // unhandled by this page.
        if (hoveredButtonIdx < 0) return false;

        // Order must match BLESSINGS_BUTTONS: index 0, the overview button, selects GENERAL and
        // index 6, the netherite button, selects NETHERITE.
        BlessingSection[] sections = {
            BlessingSection.GENERAL, BlessingSection.LEATHER, BlessingSection.CHAINMAIL,
            BlessingSection.IRON, BlessingSection.GOLD, BlessingSection.DIAMOND, BlessingSection.NETHERITE
        };

        // Both arrays hold seven entries, so every button index currently maps; a button beyond
        // this array would be consumed without changing the section.
        if (hoveredButtonIdx < sections.length) {
            currentSection = sections[hoveredButtonIdx];
            playPageTurnSound();
        }

        // A button click is reported as handled even if no section changed.
        return true;
    }
}
