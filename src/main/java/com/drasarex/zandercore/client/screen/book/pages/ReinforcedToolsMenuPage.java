/*
 * Renders the tools menu page with a back control, five category buttons and an info button, and
 * turns clicks into navigation followed by a page-turn sound. render and handleClick both start
 * with detectHover, which clears the hover fields and recomputes them for the given coordinates.
 * Indexes 3 and 4 are shown and clickable only when their compatibility gates are on. Once opened,
 * the info panel stays visible until a category is chosen or clearInfo runs.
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

/**
 * Menu page for the tool sub-pages: a back arrow plus five clickable buttons
 * (Reinforced Tools v1, Reinforced Tools v2, Fishing Rods, and the gated Runes
 * and Treasures) navigating to the corresponding sub-page.
 */
public class ReinforcedToolsMenuPage extends BookPageBase {

    /**
     * Order matters: index 3 is tied to toolGemsEnabled and RUNES_MENU, and index 4 to
     * toolTreasureLootEnabled and TREASURES_MENU, through buttonVisible and handleClick.
     */
    private static final ButtonData[] BUTTONS = {
            new ButtonData(58, 76, 37, 76, "gui.zandercore.book.button.tools_v1", BookConstants.COL_BUTTON, true),
            new ButtonData(58, 94, 37, 94, "gui.zandercore.book.button.tools_v2", BookConstants.COL_BUTTON, true),
            new ButtonData(58, 112, 37, 112, "gui.zandercore.book.button.fishing_rods", BookConstants.COL_BUTTON, true),
            new ButtonData(58, 130, 37, 130, "gui.zandercore.book.button.runes", BookConstants.COL_BUTTON, true),
            new ButtonData(58, 148, 37, 148, "gui.zandercore.book.button.treasures", BookConstants.COL_BUTTON, true),
    };

    private boolean hoveredBack = false;
    private int hoveredButtonIndex = -1;
    private boolean hoveredToolsInfoButton = false;
    /**
     * This is set only by clicking the info button. It is cleared by choosing a category or by
     * clearInfo.
     */
    private boolean showToolsMenuInfo = false;

    public ReinforcedToolsMenuPage(ReinforcedBookScreen screen) {
        super(screen);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY) {
        g.blit(BookConstants.TEX_TOOLS_MENU, bookX(), bookY(), 0.0F, 0.0F, BookConstants.BOOK_WIDTH, BookConstants.BOOK_HEIGHT, BookConstants.BOOK_WIDTH, BookConstants.BOOK_HEIGHT);
        renderTitle(g, "gui.zandercore.book.title.reinforced_tools", 70, 31, 12);

        detectHover(mouseX, mouseY);

        if (hoveredBack) renderBackHover(g);
        if (hoveredButtonIndex >= 0) {
            ButtonData btn = BUTTONS[hoveredButtonIndex];
            // The border is drawn 3 pixels above the top edge of the hit area that detectHover
            // tests.
            g.blit(BookConstants.TEX_HOVER_BORDER, bookX() + btn.hoverX, bookY() + btn.hoverY - 3,
                    0.0F, 0.0F, BookConstants.BTN_HOVER_W, BookConstants.BTN_HOVER_H, BookConstants.HOVER_PNG_W, BookConstants.HOVER_PNG_H);
        }
        if (hoveredToolsInfoButton) {
            // Uses a 14 by 16 texture region at offset 55, 13, while the hit box in detectHover is
            // 14 by 14.
            g.blit(BookConstants.TEX_HOVER_BORDER, bookX() + 117, bookY() + 179, 55f, 13f, 14, 16, BookConstants.HOVER_PNG_W, BookConstants.HOVER_PNG_H);
        }

        Font font = font();
        for (int i = 0; i < BUTTONS.length; i++) {
            // Hidden buttons get no label, and detectHover skips them too, so they cannot be
            // clicked.
            if (!buttonVisible(i)) continue;
            ButtonData btn = BUTTONS[i];
            g.drawString(font, Component.translatable(btn.langKey),
                    bookX() + btn.textX, bookY() + btn.textY, btn.color, false);
        }

        if (showToolsMenuInfo) renderToolsMenuInfo(g);
    }

    private void detectHover(int mouseX, int mouseY) {
        // All three fields are cleared first, so no hover from an earlier call survives.
        hoveredBack = false;
        hoveredButtonIndex = -1;
        hoveredToolsInfoButton = false;

        if (isMouseOnBack(mouseX, mouseY)) { hoveredBack = true; return; }

        for (int i = 0; i < BUTTONS.length; i++) {
            if (!buttonVisible(i)) continue;
            ButtonData btn = BUTTONS[i];
            // An entry with a negative hoverX keeps its label but has no hit area. None of the
            // current entries uses this.
            if (btn.hoverX < 0) continue;
            if (isHover(mouseX, mouseY, bookX() + btn.hoverX, bookY() + btn.hoverY, BookConstants.BTN_HOVER_W, BookConstants.BTN_HOVER_H)) {
                hoveredButtonIndex = i;
                return;
            }
        }
        // Tested last, so the info button registers only when neither the back control nor a
        // button matched.
        if (isHover(mouseX, mouseY, bookX() + 117, bookY() + 179, 14, 14)) {
            hoveredToolsInfoButton = true;
        }
    }

    private void renderToolsMenuInfo(GuiGraphics g) {
        renderTitle(g, "gui.zandercore.book.title.tools_menu_info", 319, 32, 12);
        Component desc = Component.translatable("gui.zandercore.book.text.tools_menu_info");
        Font font = font();
        int maxWidth = 198;
        // Wraps at 198 pixels and draws 9 pixels per line from bookX + 274, bookY + 51. For
        // example, a two-line text fills sy and sy + 9.
        java.util.List<FormattedCharSequence> lines = font.split(desc, maxWidth);
        int sx = bookX() + 274;
        int sy = bookY() + 51;
        for (int i = 0; i < lines.size(); i++) {
            g.drawString(font, lines.get(i), sx, sy + i * 9, BookConstants.COL_BLESS_TEXT, false);
        }
    }

    @Override
    public boolean handleClick(int scaledX, int scaledY) {
        // Hover is recomputed from the click position rather than taken from render's last values.
        detectHover(scaledX, scaledY);
        // Each navigation branch calls navigateBack or navigateTo first and then plays the
        // page-turn sound.
        if (hoveredBack) { screen.navigateBack(); playPageTurnSound(); return true; }
        // clearInfo runs first so the panel is closed when the player comes back.
        if (hoveredButtonIndex == 0) { clearInfo(); screen.navigateTo(BookPage.TOOLS_V1_PAGE); playPageTurnSound(); return true; }
        if (hoveredButtonIndex == 1) { clearInfo(); screen.navigateTo(BookPage.TOOLS_V2_PAGE); playPageTurnSound(); return true; }
        if (hoveredButtonIndex == 2) { clearInfo(); screen.navigateTo(BookPage.FISHING_ROD_PAGE); playPageTurnSound(); return true; }
        // The gated indexes repeat the visibility test, so a disabled category never navigates.
        if (hoveredButtonIndex == 3 && buttonVisible(3)) { clearInfo(); screen.navigateTo(BookPage.RUNES_MENU); playPageTurnSound(); return true; }
        if (hoveredButtonIndex == 4 && buttonVisible(4)) { clearInfo(); screen.navigateTo(BookPage.TREASURES_MENU); playPageTurnSound(); return true; }
        // This sets rather than toggles, so repeated clicks keep the panel open.
        if (hoveredToolsInfoButton) { showToolsMenuInfo = true; playPageTurnSound(); return true; }
        return false;
    }

    /**
     * The gates are queried on each call, so the visible set follows the settings from frame to
     * frame.
     */
    private boolean buttonVisible(int index) {
        if (index == 3) return DrasarexCompatibilityGates.toolGemsEnabled();
        if (index == 4) return DrasarexCompatibilityGates.toolTreasureLootEnabled();
        return true;
    }

    @Override
    public void renderTooltips(GuiGraphics g, int mouseX, int mouseY, int realMouseX, int realMouseY) {}

    public void clearInfo() {
        showToolsMenuInfo = false;
    }
}
