/*
 * Draws the treasures menu page with a back control and two text buttons that switch the book to
 * the treasures or sockets page. The sockets button is hidden and unclickable unless tool gems are
 * enabled. render and handleClick both call detectHover first, which sets the shared hover fields
 * that the highlight and the click routing then read, and each successful navigation plays the
 * page-turn sound.
 */
package com.drasarex.zandercore.client.screen.book.pages;

import com.drasarex.zandercore.client.screen.ReinforcedBookScreen;
import com.drasarex.zandercore.client.screen.book.BookConstants;
import com.drasarex.zandercore.client.screen.book.BookPage;
import com.drasarex.zandercore.client.screen.book.BookPageBase;
import com.drasarex.zandercore.client.screen.book.ButtonData;
import com.drasarex.zandercore.config.DrasarexCompatibilityGates;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Treasures menu. Two buttons:
 * <ul>
 *   <li>TREASURES — opens the treasures page</li>
 *   <li>SOCKETS — opens the sockets page (only shown when tool gems are enabled)</li>
 * </ul>
 */
public class TreasuresMenuPage extends BookPageBase {

    private static final int TITLE_DY = 31;

    /**
     * Array positions matter: index 0 routes to the treasures page and index 1 to the sockets page
     * in handleClick, and buttonVisible gates index 1 only.
     */
    private static final ButtonData[] BUTTONS = {
            new ButtonData(58, 76, 37, 76, "gui.zandercore.book.button.treasures", BookConstants.COL_BUTTON, true),
            new ButtonData(58, 94, 37, 94, "gui.zandercore.book.button.sockets",   BookConstants.COL_BUTTON, true),
    };

    private boolean hoveredBack = false;
    private int hoveredButtonIndex = -1;

    public TreasuresMenuPage(ReinforcedBookScreen screen) {
        super(screen);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY) {
        g.blit(BookConstants.TEX_TREASURES_MENU, bookX(), bookY(), 0, 0, BookConstants.BOOK_WIDTH, BookConstants.BOOK_HEIGHT, BookConstants.BOOK_WIDTH, BookConstants.BOOK_HEIGHT);

        renderTitle(g, "gui.zandercore.book.title.treasures", 70, TITLE_DY, 12);

        detectHover(mouseX, mouseY);

        if (hoveredBack) renderBackHover(g);

        // The highlight is blitted before the labels so the text draws over it, shifted up 3
        // pixels from the hover box and cut from the top row of the hover texture.
        if (hoveredButtonIndex >= 0) {
            ButtonData btn = BUTTONS[hoveredButtonIndex];
            g.blit(BookConstants.TEX_HOVER_BORDER, bookX() + btn.hoverX, bookY() + btn.hoverY - 3, 0, 0, BookConstants.BTN_HOVER_W, BookConstants.BTN_HOVER_H, BookConstants.HOVER_PNG_W, BookConstants.HOVER_PNG_H);
        }

        for (int i = 0; i < BUTTONS.length; i++) {
            if (!buttonVisible(i)) continue;
            ButtonData btn = BUTTONS[i];
            g.drawString(font(), Component.translatable(btn.langKey), bookX() + btn.textX, bookY() + btn.textY, btn.color, false);
        }
    }

    private void detectHover(int mouseX, int mouseY) {
        // Both fields are reset on each call so a stale hover from an earlier frame never
        // survives.
        hoveredBack = false;
        hoveredButtonIndex = -1;
        if (isMouseOnBack(mouseX, mouseY)) { hoveredBack = true; return; }
        for (int i = 0; i < BUTTONS.length; i++) {
            // Hidden buttons are skipped so an invisible sockets button cannot capture the mouse.
            if (!buttonVisible(i)) continue;
            ButtonData btn = BUTTONS[i];
            // A negative hoverX marks a button with no hover region.
            if (btn.hoverX < 0) continue;
            if (isHover(mouseX, mouseY, bookX() + btn.hoverX, bookY() + btn.hoverY, BookConstants.BTN_HOVER_W, BookConstants.BTN_HOVER_H)) {
                hoveredButtonIndex = i;
                break;
            }
        }
    }

    @Override
    public boolean handleClick(int scaledX, int scaledY) {
        detectHover(scaledX, scaledY);
        if (hoveredBack) { screen.navigateBack(); playPageTurnSound(); return true; }
        if (hoveredButtonIndex == 0) { screen.navigateTo(BookPage.TREASURES_PAGE); playPageTurnSound(); return true; }
        // Visibility is checked again here, so the sockets page cannot open while tool gems are
        // disabled.
        if (hoveredButtonIndex == 1 && buttonVisible(1)) { screen.navigateTo(BookPage.SOCKETS_PAGE); playPageTurnSound(); return true; }
        return false;
    }

    /**
     * Index 0 is always visible; only index 1 depends on the gate.
     */
    private boolean buttonVisible(int index) {
        return index != 1 || DrasarexCompatibilityGates.toolGemsEnabled();
    }

    @Override
    public void renderTooltips(GuiGraphics g, int mouseX, int mouseY, int realMouseX, int realMouseY) {
        // No item tooltips on this page
    }
}
