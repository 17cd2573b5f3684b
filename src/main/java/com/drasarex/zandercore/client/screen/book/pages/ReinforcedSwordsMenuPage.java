/*
 * Renders a menu page of four category buttons plus back and info controls, and sends clicks to
 * the matching book pages. render and handleClick each call detectHover first, which resets the
 * hover fields and recomputes them from the given pointer position. The buttons at indexes 2 and 3
 * appear only when their compatibility gates are on. showInfo keeps the info panel drawn across
 * frames until a category is clicked or clearInfo runs.
 */
package com.drasarex.zandercore.client.screen.book.pages;

import com.drasarex.zandercore.client.screen.ReinforcedBookScreen;
import com.drasarex.zandercore.client.screen.book.BookConstants;
import com.drasarex.zandercore.client.screen.book.BookPage;
import com.drasarex.zandercore.client.screen.book.BookPageBase;
import com.drasarex.zandercore.client.screen.book.ButtonData;
import com.drasarex.zandercore.config.DrasarexCompatibilityGates;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class ReinforcedSwordsMenuPage extends BookPageBase {

    /**
     * Entries are referred to by index in buttonVisible and handleClick, so reordering them
     * changes which gate and which destination each label gets.
     */
    private static final ButtonData[] BUTTONS = {
            new ButtonData(58, 76, 37, 76, "gui.zandercore.book.button.swords_v1", BookConstants.COL_BUTTON, true),
            new ButtonData(58, 94, 37, 94, "gui.zandercore.book.button.swords_v2", BookConstants.COL_BUTTON, true),
            new ButtonData(58, 112, 37, 112, "gui.zandercore.book.button.sword_hearts", BookConstants.COL_BUTTON, true),
            new ButtonData(58, 130, 37, 130, "gui.zandercore.book.button.forge_accessories", BookConstants.COL_BUTTON, true)
    };

    private boolean hoveredBack;
    /**
     * Holds -1 when no visible button is under the pointer.
     */
    private int hoveredButton = -1;
    private boolean hoveredInfo;
    private boolean showInfo;

    public ReinforcedSwordsMenuPage(ReinforcedBookScreen screen) {
        super(screen);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.blit(BookConstants.TEX_SWORDS_MENU, bookX(), bookY(), 0.0F, 0.0F, BookConstants.BOOK_WIDTH, BookConstants.BOOK_HEIGHT, BookConstants.BOOK_WIDTH, BookConstants.BOOK_HEIGHT);
        renderTitle(graphics, "gui.zandercore.book.title.reinforced_swords", 70, 31, 12);
        detectHover(mouseX, mouseY);
        if (hoveredBack) renderBackHover(graphics);
        if (hoveredButton >= 0) {
            ButtonData button = BUTTONS[hoveredButton];
            // The border is drawn 3 pixels above the top edge that detectHover tests, so it sits
            // slightly higher than the clickable area.
            graphics.blit(BookConstants.TEX_HOVER_BORDER, bookX() + button.hoverX, bookY() + button.hoverY - 3,
                    0.0F, 0.0F, BookConstants.BTN_HOVER_W, BookConstants.BTN_HOVER_H, BookConstants.HOVER_PNG_W, BookConstants.HOVER_PNG_H);
        }
        if (hoveredInfo) {
            graphics.blit(BookConstants.TEX_HOVER_BORDER, bookX() + 117, bookY() + 179, 55f, 13f, 14, 16, BookConstants.HOVER_PNG_W, BookConstants.HOVER_PNG_H);
        }
        // Labels are drawn after the highlights so the text stays above the border.
        for (int i = 0; i < BUTTONS.length; i++) {
            if (!buttonVisible(i)) continue;
            ButtonData button = BUTTONS[i];
            graphics.drawString(font(), Component.translatable(button.langKey),
                    bookX() + button.textX, bookY() + button.textY, button.color, false);
        }
        if (showInfo) renderInfo(graphics);
    }

    /**
     * Left empty, so this page draws no tooltips.
     */
    @Override
    public void renderTooltips(GuiGraphics graphics, int mouseX, int mouseY, int realMouseX, int realMouseY) {
    }

    private void detectHover(int mouseX, int mouseY) {
        hoveredBack = isMouseOnBack(mouseX, mouseY);
        hoveredButton = -1;
        hoveredInfo = false;
        // The back control takes priority; once it matches, neither the buttons nor the info
        // button is tested.
        if (hoveredBack) return;
        for (int i = 0; i < BUTTONS.length; i++) {
            // A hidden button is skipped, so its area falls through to the info check instead of
            // registering a hover.
            if (!buttonVisible(i)) continue;
            ButtonData button = BUTTONS[i];
            if (isHover(mouseX, mouseY, bookX() + button.hoverX, bookY() + button.hoverY, BookConstants.BTN_HOVER_W, BookConstants.BTN_HOVER_H)) {
                hoveredButton = i;
                return;
            }
        }
        // This runs only when no visible button matched, so hoveredInfo and a button index are
        // never set together.
        hoveredInfo = isHover(mouseX, mouseY, bookX() + 117, bookY() + 179, 14, 14);
    }

    private void renderInfo(GuiGraphics graphics) {
        renderTitle(graphics, "gui.zandercore.book.title.swords_menu_info", 319, 32, 12);
        Component text = Component.translatable("gui.zandercore.book.text.swords_menu_info");
        Font font = font();
        // Wraps at 198 pixels, and each following line sits 9 pixels below the previous one,
        // starting at bookY + 51.
        List<FormattedCharSequence> lines = font.split(text, 198);
        int x = bookX() + 274;
        int y = bookY() + 51;
        for (int i = 0; i < lines.size(); i++) {
            graphics.drawString(font, lines.get(i), x, y + i * 9, BookConstants.COL_BLESS_TEXT, false);
        }
    }

    @Override
    public boolean handleClick(int mouseX, int mouseY) {
        // Hit testing runs again at the click position rather than relying on the state from the
        // last render.
        detectHover(mouseX, mouseY);
        if (hoveredBack) {
            screen.navigateBack();
            return true;
        }
        // Indexes 0 and 1 are never gated, so only the branches for 2 and 3 repeat the visibility
        // check.
        if (hoveredButton == 0) {
            // The panel is closed before leaving so it is not open on return.
            clearInfo();
            screen.navigateTo(BookPage.SWORDS_V1_PAGE);
            return true;
        }
        if (hoveredButton == 1) {
            clearInfo();
            screen.navigateTo(BookPage.SWORDS_V2_PAGE);
            return true;
        }
        if (hoveredButton == 2 && buttonVisible(2)) {
            clearInfo();
            screen.navigateTo(BookPage.SWORD_HEARTS_PAGE);
            return true;
        }
        if (hoveredButton == 3 && buttonVisible(3)) {
            clearInfo();
            screen.navigateTo(BookPage.FORGE_ITEMS_PAGE);
            return true;
        }
        if (hoveredInfo) {
            // This sets rather than toggles, so a second click keeps the panel shown.
            showInfo = true;
            playPageTurnSound();
            return true;
        }
        return false;
    }

    /**
     * The gates are queried on every call, not cached here.
     */
    private boolean buttonVisible(int index) {
        if (index == 2) return DrasarexCompatibilityGates.swordHeartsEnabled();
        if (index == 3) return DrasarexCompatibilityGates.swordForgeEnabled();
        return true;
    }

    public void clearInfo() {
        showInfo = false;
    }
}
