/*
 * Draws a menu page with a back control, up to five category buttons and a small info button, and
 * routes clicks on them to other book pages. Both render and handleClick first call detectHover,
 * which clears and recomputes the three hover fields from the pointer position passed in. Button
 * order matters: buttonVisible gates indexes 2 to 4 on compatibility settings, and handleClick
 * maps each index to the destination at the same position. Once opened, the info panel stays open
 * across frames until a category is chosen or clearInfo runs.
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
 * Menu hub page for the two armor versions plus gated sub-groups (Totems,
 * Boosters, Blessings): a back arrow plus a stack of clickable category
 * buttons that navigate to the corresponding content page.
 */
public class ReinforcedArmorsMenuPage extends BookPageBase {

    /**
     * Entries are addressed by index in buttonVisible and in the destinations array of
     * handleClick, so inserting or reordering one shifts which gate and which page belong to each
     * label.
     */
    private static final ButtonData[] ARMORS_MENU_BUTTONS = {
            new ButtonData(58, 76, 37, 74, "gui.zandercore.book.button.armors_v1", BookConstants.COL_BUTTON, true),
            new ButtonData(58, 94, 37, 92, "gui.zandercore.book.button.armors_v2", BookConstants.COL_BUTTON, true),
            new ButtonData(58, 112, 37, 110, "gui.zandercore.book.button.totems", BookConstants.COL_BUTTON, true),
            new ButtonData(58, 130, 37, 128, "gui.zandercore.book.button.boosters", BookConstants.COL_BUTTON, true),
            new ButtonData(58, 148, 37, 146, "gui.zandercore.book.button.blessings", BookConstants.COL_BUTTON, true)
    };

    private boolean hoveredBack = false;
    /**
     * Holds -1 when no button is hovered, otherwise the index of a visible entry.
     */
    private int hoveredButtonIndex = -1;
    private boolean hoveredArmorsInfoButton = false;
    private boolean showArmorsMenuInfo = false;

    public ReinforcedArmorsMenuPage(ReinforcedBookScreen screen) {
        super(screen);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY) {
        g.blit(BookConstants.TEX_ARMORS_MENU, bookX(), bookY(), 0.0F, 0.0F, BookConstants.BOOK_WIDTH, BookConstants.BOOK_HEIGHT, BookConstants.BOOK_WIDTH, BookConstants.BOOK_HEIGHT);
        renderTitle(g, "gui.zandercore.book.title.armors_menu_page", 61, 31, 12);

        // Hover is recomputed every frame, so the highlights drawn next match the current pointer.
        detectHover(mouseX, mouseY);

        if (hoveredBack) renderBackHover(g);
        if (hoveredButtonIndex >= 0 && hoveredButtonIndex < ARMORS_MENU_BUTTONS.length) {
            ButtonData btn = ARMORS_MENU_BUTTONS[hoveredButtonIndex];
            // Highlights are drawn before the labels so the text lands on top of the border.
            g.blit(BookConstants.TEX_HOVER_BORDER, bookX() + btn.hoverX, bookY() + btn.hoverY, 0.0F, 0.0F, BookConstants.BTN_HOVER_W, BookConstants.BTN_HOVER_H, BookConstants.HOVER_PNG_W, BookConstants.HOVER_PNG_H);
        }
        if (hoveredArmorsInfoButton) {
            // The highlight samples a 14 by 16 region at texture offset 55, 13, slightly taller
            // than the 14 by 14 hit box tested in detectHover.
            g.blit(BookConstants.TEX_HOVER_BORDER, bookX() + 117, bookY() + 179, 55f, 13f, 14, 16, BookConstants.HOVER_PNG_W, BookConstants.HOVER_PNG_H);
        }

        Font font = font();
        for (int i = 0; i < ARMORS_MENU_BUTTONS.length; i++) {
            // A gated button whose setting is off gets no label here, and the same check in
            // detectHover gives it no hit area.
            if (!buttonVisible(i)) continue;
            ButtonData btn = ARMORS_MENU_BUTTONS[i];
            g.drawString(font, Component.translatable(btn.langKey),
                    bookX() + btn.textX, bookY() + btn.textY, btn.color, false);
        }

        if (showArmorsMenuInfo) renderArmorsMenuInfo(g);
    }

    /**
     * Targets are tested in priority order: back control, then visible buttons by index, then the
     * info button. The first match wins and the other fields stay cleared, so at most one hover is
     * set.
     */
    private void detectHover(int mouseX, int mouseY) {
        hoveredBack = isMouseOnBack(mouseX, mouseY);
        hoveredButtonIndex = -1;
        hoveredArmorsInfoButton = false;
        if (hoveredBack) return;

        for (int i = 0; i < ARMORS_MENU_BUTTONS.length; i++) {
            if (!buttonVisible(i)) continue;
            ButtonData btn = ARMORS_MENU_BUTTONS[i];
            if (isHover(mouseX, mouseY, bookX() + btn.hoverX, bookY() + btn.hoverY, BookConstants.BTN_HOVER_W, BookConstants.BTN_HOVER_H)) {
                hoveredButtonIndex = i;
                return;
            }
        }
        if (isHover(mouseX, mouseY, bookX() + 117, bookY() + 179, 14, 14)) {
            hoveredArmorsInfoButton = true;
        }
    }

    private void renderArmorsMenuInfo(GuiGraphics g) {
        renderTitle(g, "gui.zandercore.book.title.armors_menu_info", 319, 32, 12);
        Component desc = Component.translatable("gui.zandercore.book.text.armors_menu_info");
        Font font = font();
        int maxWidth = 198;
        java.util.List<FormattedCharSequence> lines = font.split(desc, maxWidth);
        int sx = bookX() + 274;
        int sy = bookY() + 51;
        for (int i = 0; i < lines.size(); i++) {
            g.drawString(font, lines.get(i), sx, sy + i * 9, BookConstants.COL_BLESS_TEXT, false);
        }
    }

    @Override
    public boolean handleClick(int scaledX, int scaledY) {
        // Re-runs hit testing at the click coordinates instead of trusting the fields left by the
        // last render.
        detectHover(scaledX, scaledY);
        if (hoveredBack) {
            screen.navigateBack();
            return true;
        }
        // Parallel to ARMORS_MENU_BUTTONS: index 0 goes to ARMORS_V1_PAGE and index 4 to
        // BLESSINGS_PAGE.
        BookPage[] destinations = {
                BookPage.ARMORS_V1_PAGE,
                BookPage.ARMORS_V2_PAGE,
                BookPage.TOTEMS_PAGE,
                BookPage.BOOSTERS_PAGE,
                BookPage.BLESSINGS_PAGE
        };
        // Visibility is checked again so a gated category never navigates while its setting is
        // off.
        if (hoveredButtonIndex >= 0 && hoveredButtonIndex < destinations.length
                && buttonVisible(hoveredButtonIndex)) {
            // Closing the panel before leaving means it is not still open when the player returns.
            showArmorsMenuInfo = false;
            screen.navigateTo(destinations[hoveredButtonIndex]);
            return true;
        }
        if (hoveredArmorsInfoButton) {
            // This sets rather than toggles, so clicking the info button again keeps the panel
            // shown.
            showArmorsMenuInfo = true;
            playPageTurnSound();
            return true;
        }
        return false;
    }

    /**
     * The gates are queried on every call rather than cached in this page.
     */
    private boolean buttonVisible(int index) {
        if (index == 2) return DrasarexCompatibilityGates.armorsTotemsEnabled();
        if (index == 3) return DrasarexCompatibilityGates.armorsBoostersEnabled();
        if (index == 4) return DrasarexCompatibilityGates.armorsBlessingsEnabled();
        return true; // armors_v1 and armors_v2 always accessible
    }

    public void clearInfo() {
        showArmorsMenuInfo = false;
    }
}
