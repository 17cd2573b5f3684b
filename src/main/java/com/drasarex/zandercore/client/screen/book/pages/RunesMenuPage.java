/*
 * Renders a three-button menu with a back control and routes clicks to three book pages, playing a
 * page-turn sound after each navigation. Unlike the other menus it has no gates and no info panel,
 * so every button is always drawn and clickable. render and handleClick both call detectHover
 * first, which resets the two hover fields and recomputes them from the given position.
 */
package com.drasarex.zandercore.client.screen.book.pages;

import com.drasarex.zandercore.client.screen.ReinforcedBookScreen;
import com.drasarex.zandercore.client.screen.book.BookConstants;
import com.drasarex.zandercore.client.screen.book.BookPage;
import com.drasarex.zandercore.client.screen.book.BookPageBase;
import com.drasarex.zandercore.client.screen.book.ButtonData;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class RunesMenuPage extends BookPageBase {

    /**
     * Index order matches the branches in handleClick: 0 goes to RELIC_PAGE, 1 to DUAL_PAGE and 2
     * to ADAPTIVE_PAGE.
     */
    private static final ButtonData[] BUTTONS = {
            new ButtonData(58, 76, 37, 76, "gui.zandercore.book.button.runes_relic", BookConstants.COL_BUTTON, true),
            new ButtonData(58, 94, 37, 94, "gui.zandercore.book.button.runes_twin", BookConstants.COL_BUTTON, true),
            new ButtonData(58, 112, 37, 112, "gui.zandercore.book.button.runes_wild", BookConstants.COL_BUTTON, true)
    };

    private boolean hoveredBack = false;
    /**
     * Holds -1 when the pointer is over no button.
     */
    private int hoveredButtonIndex = -1;

    public RunesMenuPage(ReinforcedBookScreen screen) {
        super(screen);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY) {
        g.blit(BookConstants.TEX_RUNE_MENU_PAGE, bookX(), bookY(), 0.0F, 0.0F, BookConstants.BOOK_WIDTH, BookConstants.BOOK_HEIGHT, BookConstants.BOOK_WIDTH, BookConstants.BOOK_HEIGHT);
        renderTitle(g, "gui.zandercore.book.title.runes", 70, 31, 12);

        detectHover(mouseX, mouseY);

        if (hoveredBack) renderBackHover(g);
        if (hoveredButtonIndex >= 0) {
            ButtonData btn = BUTTONS[hoveredButtonIndex];
            // The highlight is drawn 3 pixels above the tested hit area. It comes before the
            // labels so the text stays on top.
            g.blit(BookConstants.TEX_HOVER_BORDER, bookX() + btn.hoverX, bookY() + btn.hoverY - 3,
                    0.0F, 0.0F, BookConstants.BTN_HOVER_W, BookConstants.BTN_HOVER_H, BookConstants.HOVER_PNG_W, BookConstants.HOVER_PNG_H);
        }

        for (ButtonData btn : BUTTONS) {
            g.drawString(font(), Component.translatable(btn.langKey), bookX() + btn.textX, bookY() + btn.textY, btn.color, false);
        }
    }

    private void detectHover(int mouseX, int mouseY) {
        hoveredBack = false;
        hoveredButtonIndex = -1;

        // The back control wins over the buttons, and the loop is skipped once it matches.
        if (isMouseOnBack(mouseX, mouseY)) { hoveredBack = true; return; }

        for (int i = 0; i < BUTTONS.length; i++) {
            ButtonData btn = BUTTONS[i];
            // A negative hoverX leaves an entry without a hit area. All three current entries have
            // one.
            if (btn.hoverX < 0) continue;
            if (isHover(mouseX, mouseY, bookX() + btn.hoverX, bookY() + btn.hoverY, BookConstants.BTN_HOVER_W, BookConstants.BTN_HOVER_H)) {
                hoveredButtonIndex = i;
                return;
            }
        }
    }

    @Override
    public boolean handleClick(int scaledX, int scaledY) {
        // Hit testing runs again at the click coordinates instead of using the last render's
        // state.
        detectHover(scaledX, scaledY);
        if (hoveredBack) { screen.navigateBack(); playPageTurnSound(); return true; }
        if (hoveredButtonIndex == 0) { screen.navigateTo(BookPage.RELIC_PAGE); playPageTurnSound(); return true; }
        if (hoveredButtonIndex == 1) { screen.navigateTo(BookPage.DUAL_PAGE); playPageTurnSound(); return true; }
        if (hoveredButtonIndex == 2) { screen.navigateTo(BookPage.ADAPTIVE_PAGE); playPageTurnSound(); return true; }
        return false;
    }

    /**
     * Empty, so this page shows no tooltips.
     */
    @Override
    public void renderTooltips(GuiGraphics g, int mouseX, int mouseY, int realMouseX, int realMouseY) {}
}
