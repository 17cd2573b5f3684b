/*
 * Shows the book's crafting-table index as one row of item icons that open a recipe view when
 * clicked. The first two icons come from the screen's tableItems array, and a third appears only
 * when the zreinforcedtools mod is loaded and its infusion-table gate is on, which also switches
 * the background texture. render recomputes hover state before drawing, handleClick recomputes it
 * from the click point, and renderTooltips reuses whatever index the latest of those two calls
 * stored.
 */
package com.drasarex.zandercore.client.screen.book.pages;

import com.drasarex.zandercore.client.screen.ReinforcedBookScreen;
import com.drasarex.zandercore.client.screen.book.BookConstants;
import com.drasarex.zandercore.client.screen.book.BookPageBase;
import com.drasarex.zandercore.config.DrasarexCompatibilityGates;
import com.drasarex.zandercore.util.ModCompat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Tables index page.
 *
 * <p>Single row of X-positioned item icons (y=76) that grows to three entries
 * when zreinforcedtools is loaded and its infusion table is enabled. Clicking an
 * item navigates to the recipe view. Background texture swaps between the 2-icon
 * and 3-icon variants based on whether the infusion table exists.
 */
public class TablesPage extends BookPageBase {

    /**
     * Left offsets of the three icon columns, 37 pixels apart; only the first tableCount() entries
     * are used.
     */
    private static final int[] X_POS = {43, 80, 117};

    private boolean hoveredBack = false;
    private int hoveredTableIndex = -1;

    /**
     * Null whenever the infusion table is unavailable; tableCount, bgTexture and getTableItem all
     * key off this.
     */
    private Item infusionTable = null;

    public TablesPage(ReinforcedBookScreen screen) {
        super(screen);
    }

    /**
     * Re-evaluated on every call rather than cached, so a gate toggled while the book is open
     * affects the next frame.
     */
    private void ensureChecked() {
        infusionTable = ModCompat.isLoaded("zreinforcedtools")
                && DrasarexCompatibilityGates.toolInfusionTableEnabled()
                ? ModCompat.item("zreinforcedtools", "infusion_table") : null;
    }

    private int tableCount() {
        ensureChecked();
        return infusionTable != null ? 3 : 2;
    }

    private ResourceLocation bgTexture() {
        ensureChecked();
        return infusionTable != null ? BookConstants.TEX_TABLE_PAGE_TOOLS : BookConstants.TEX_TABLE_PAGE;
    }

    /**
     * Index 2 yields infusionTable, which may be null; callers skip null entries.
     */
    private Item getTableItem(int index) {
        if (index == 0) return screen.tableItems[0];
        if (index == 1) return screen.tableItems[1];
        if (index == 2) return infusionTable;
        return null;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY) {
        g.blit(bgTexture(), bookX(), bookY(), 0, 0, BookConstants.BOOK_WIDTH, BookConstants.BOOK_HEIGHT, BookConstants.BOOK_WIDTH, BookConstants.BOOK_HEIGHT);
        renderTitle(g, "gui.zandercore.book.button.tables", 99, 31, 12);

        // Hover is refreshed before drawing so the back-button highlight and icon border match
        // this frame's mouse position.
        detectHover(mouseX, mouseY);

        if (hoveredBack) renderBackHover(g);

        int count = tableCount();
        for (int i = 0; i < count; i++) {
            Item item = getTableItem(i);
            if (item == null) continue;
            int x = bookX() + X_POS[i];
            int y = bookY() + 76;
            g.renderItem(new ItemStack(item), x, y);
            if (hoveredTableIndex == i) {
                // The border is 4 pixels larger on each side than the 16-pixel icon and is cut
                // from row 25 of the shared hover texture.
                g.blit(BookConstants.TEX_HOVER_BORDER, x - 4, y - 4, 0, 25, BookConstants.ITEM_HOVER_SZ, BookConstants.ITEM_HOVER_SZ, BookConstants.HOVER_PNG_W, BookConstants.HOVER_PNG_H);
            }
        }
    }

    private void detectHover(int mouseX, int mouseY) {
        hoveredBack = isMouseOnBack(mouseX, mouseY);
        hoveredTableIndex = -1;
        // The back button takes precedence, so no icon can be marked hovered while it is.
        if (hoveredBack) return;
        int count = tableCount();
        for (int i = 0; i < count; i++) {
            // Icons are tested as 16x16 boxes, and the first match wins.
            if (isHover(mouseX, mouseY, bookX() + X_POS[i], bookY() + 76, 16, 16)) {
                hoveredTableIndex = i;
                break;
            }
        }
    }

    @Override
    public boolean handleClick(int scaledX, int scaledY) {
        // Hover is recomputed from the click coordinates so the click does not rely on the last
        // rendered frame.
        detectHover(scaledX, scaledY);
        if (hoveredBack) {
            screen.navigateBack();
            return true;
        }
        if (hoveredTableIndex >= 0) {
            Item item = getTableItem(hoveredTableIndex);
            if (item != null) navigateToRecipe(new ItemStack(item));
            // The click is consumed even when the slot's item is null.
            return true;
        }
        return false;
    }

    @Override
    public void renderTooltips(GuiGraphics g, int mouseX, int mouseY, int realMouseX, int realMouseY) {
        if (hoveredTableIndex >= 0) {
            Item item = getTableItem(hoveredTableIndex);
            if (item != null) g.renderTooltip(font(), new ItemStack(item), realMouseX, realMouseY);
        }
    }

    public int getHoveredTableIndex() { return hoveredTableIndex; }

    /** Returns true if {@code target} is shown on this page. */
    public boolean containsItem(Item target) {
        if (target == null) return false;
        int count = tableCount();
        for (int i = 0; i < count; i++) {
            if (getTableItem(i) == target) return true;
        }
        return false;
    }
}
