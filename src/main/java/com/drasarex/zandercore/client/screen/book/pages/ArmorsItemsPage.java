/*
 * Shows up to 25 items from one mod's item tag as a 5x5 icon grid on a book page. The item list is
 * filled lazily on the first render or getItems call. Every render and every click recompute which
 * icon or back area is under the pointer. The tooltip pass reuses the index stored by the last
 * render. Clicking the back area returns to the previous page; clicking an icon opens that item's
 * recipe. Items are fetched only when ModCompat reports the named mod as loaded, so otherwise the
 * grid stays empty.
 */
package com.drasarex.zandercore.client.screen.book.pages;

import com.drasarex.zandercore.DrasarexCore;
import com.drasarex.zandercore.client.screen.ReinforcedBookScreen;
import com.drasarex.zandercore.client.screen.book.BookConstants;
import com.drasarex.zandercore.client.screen.book.BookPage;
import com.drasarex.zandercore.client.screen.book.BookPageBase;
import com.drasarex.zandercore.util.ModCompat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ArmorsItemsPage extends BookPageBase {

    /**
     * Pixel offsets from the book origin for the five columns, 37 apart; Y_POS holds the five row
     * offsets, 42 apart. Grid slot i uses X_POS[i % 5] and Y_POS[i / 5].
     */
    private static final int[] X_POS = {43, 80, 117, 154, 191};
    private static final int[] Y_POS = {76, 118, 160, 202, 244};

    private final String titleKey;
    private final ResourceLocation bgTexture;
    private final String modId;
    private final String tagName;

    private final List<Item> items = new ArrayList<>();
    /**
     * Set after the first load attempt even when it threw or the mod was absent, so loading is
     * never retried and items stays as it was.
     */
    private boolean loaded = false;

    private boolean hoveredBack = false;
    /**
     * -1 means no icon is under the pointer; otherwise an index below both items.size() and 25.
     */
    private int hoveredArmorItemIndex = -1;

    /**
     * The final page argument is accepted but not stored.
     */
    public ArmorsItemsPage(ReinforcedBookScreen screen, String titleKey, ResourceLocation bgTexture,
                           String modId, String tagName, BookPage ignoredPage) {
        super(screen);
        this.titleKey = titleKey;
        this.bgTexture = bgTexture;
        this.modId = modId;
        this.tagName = tagName;
    }

    private void ensureLoaded() {
        if (loaded) return;
        try {
            if (ModCompat.isLoaded(modId)) {
                items.addAll(ModCompat.itemsByTag(modId, tagName));
                DrasarexCore.LOGGER.info("[Book] Loaded {} items for tag '{}/{}'", items.size(), modId, tagName);
            }
        } catch (Exception e) {
            DrasarexCore.LOGGER.error("[Book] Error loading items for tag '{}/{}'", modId, tagName, e);
        }
        loaded = true;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY) {
        ensureLoaded();

        g.blit(bgTexture, bookX(), bookY(), 0, 0, BookConstants.BOOK_WIDTH, BookConstants.BOOK_HEIGHT, BookConstants.BOOK_WIDTH, BookConstants.BOOK_HEIGHT);
        renderTitle(g, titleKey, 99, 31, 12);

        detectHover(mouseX, mouseY);

        if (hoveredBack) {
            renderBackHover(g);
        }

        // Only the first 25 items have grid slots; e.g. i = 7 gives row 1, col 2, drawn at bookX()
        // + 117, bookY() + 118.
        for (int i = 0; i < items.size() && i < 25; i++) {
            int row = i / 5;
            int col = i % 5;
            int x = bookX() + X_POS[col];
            int y = bookY() + Y_POS[row];

            g.renderItem(new ItemStack(items.get(i)), x, y);

            if (hoveredArmorItemIndex == i) {
                // Offset by 4 pixels so the hover frame surrounds the 16x16 icon drawn at x, y.
                g.blit(BookConstants.TEX_HOVER_BORDER, x - 4, y - 4, 0, 25, BookConstants.ITEM_HOVER_SZ, BookConstants.ITEM_HOVER_SZ, BookConstants.HOVER_PNG_W, BookConstants.HOVER_PNG_H);
            }
        }
    }

    private void detectHover(int mouseX, int mouseY) {
        hoveredBack = isMouseOnBack(mouseX, mouseY);
        hoveredArmorItemIndex = -1;
        if (hoveredBack) return;

        for (int i = 0; i < items.size() && i < 25; i++) {
            int row = i / 5;
            int col = i % 5;
            // The hit box is the same 16x16 square the icon occupies in render; the first matching
            // slot wins.
            if (isHover(mouseX, mouseY, bookX() + X_POS[col], bookY() + Y_POS[row], 16, 16)) {
                hoveredArmorItemIndex = i;
                return;
            }
        }
    }

    @Override
    public boolean handleClick(int scaledX, int scaledY) {
        // Hover is recomputed from the click position instead of trusting the last render, so the
        // click acts on what lies under these coordinates.
        detectHover(scaledX, scaledY);

        if (hoveredBack) {
            screen.navigateBack();
            return true;
        }

        if (hoveredArmorItemIndex >= 0) {
            navigateToRecipe(new ItemStack(items.get(hoveredArmorItemIndex)));
            return true;
        }

        return false;
    }

    @Override
    public void renderTooltips(GuiGraphics g, int mouseX, int mouseY, int realMouseX, int realMouseY) {
        // The size check keeps a stale index from failing if items is shorter than the index.
        if (hoveredArmorItemIndex >= 0 && hoveredArmorItemIndex < items.size()) {
            g.renderTooltip(font(), new ItemStack(items.get(hoveredArmorItemIndex)), realMouseX, realMouseY);
        }
    }

    public int getHoveredArmorItemIndex() {
        return hoveredArmorItemIndex;
    }

    public List<Item> getItems() {
        // Loading here lets callers read the list before the first render; the returned list is
        // the page's own, not a copy.
        ensureLoaded();
        return items;
    }
}
