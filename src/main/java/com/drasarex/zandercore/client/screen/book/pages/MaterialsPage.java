/*
 * Lays out 22 items as a five-column grid of up to 16 entries followed by six template slots,
 * highlights the one under the mouse and turns a click on it into a recipe lookup. The constructor
 * builds the item list once, and its order drives both where each item is placed and the index
 * stored in hoveredMaterialIndex. render and handleClick each call detectHover first, so drawing,
 * clicking and tooltips all act on the index found there, and the back control takes priority over
 * items.
 */
package com.drasarex.zandercore.client.screen.book.pages;

import com.drasarex.zandercore.client.screen.ReinforcedBookScreen;
import com.drasarex.zandercore.client.screen.book.BookConstants;
import com.drasarex.zandercore.client.screen.book.BookPageBase;
import com.drasarex.zandercore.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Shows the reinforced materials in a grid and the templates below it.
 * Clicking an item opens its recipe.
 */
public class MaterialsPage extends BookPageBase {
    /**
     * Column x and row y offsets for the grid; list index i sits at column i % 5 and row i / 5.
     * Example: index 12 is column 2, row 2, drawn at (117, 160), and index 15 lands at (43, 202),
     * which is why the first template slot on that row starts at x 80.
     */
    private static final int[] X_POS = {43, 80, 117, 154, 191};
    private static final int[] Y_POS = {76, 118, 160, 202};
    /**
     * Positions for list indices 16 to 21, offset by 16. The three arrays are parallel: draw
     * position, highlight origin 4 pixels up and left, and hit-box origin 1 pixel left (and 1
     * pixel up on the lower row). Example: template 4 draws at (43, 244), highlights at (39, 240)
     * and detects from (42, 243).
     */
    private static final int[][] TEMPLATE_COORDS = {{80,202},{117,202},{154,202},{191,202},{43,244},{80,244}};
    private static final int[][] TEMPLATE_HOVER_COORDS = {{76,198},{113,198},{150,198},{187,198},{39,240},{76,240}};
    private static final int[][] TEMPLATE_DETECT_COORDS = {{79,202},{116,202},{153,202},{190,202},{42,243},{79,243}};

    private final List<Item> materialItems = new ArrayList<>();

    private boolean hoveredBack = false;
    /**
     * Index into materialItems of the hovered item, or -1; only detectHover sets it.
     */
    private int hoveredMaterialIndex = -1;

    public MaterialsPage(ReinforcedBookScreen screen) { super(screen); loadItems(); }

    private void loadItems() {
        materialItems.clear();
        materialItems.add(ModItems.REINFORCED_LEATHER_V1.get());
        materialItems.add(ModItems.REINFORCED_LEATHER_V2.get());
        materialItems.add(ModItems.REINFORCED_COMPRESSED_CHAIN_V1.get());
        materialItems.add(ModItems.REINFORCED_COMPRESSED_CHAIN_V2.get());
        materialItems.add(ModItems.REINFORCED_IRON_INGOT_V1.get());
        materialItems.add(ModItems.REINFORCED_IRON_INGOT_V2.get());
        materialItems.add(ModItems.REINFORCED_GOLD_INGOT_V1.get());
        materialItems.add(ModItems.REINFORCED_GOLD_INGOT_V2.get());
        materialItems.add(ModItems.REINFORCED_DIAMOND_V1.get());
        materialItems.add(ModItems.REINFORCED_DIAMOND_V2.get());
        materialItems.add(ModItems.REINFORCED_NETHERITE_INGOT_V1.get());
        materialItems.add(ModItems.REINFORCED_NETHERITE_INGOT_V2.get());
        materialItems.add(ModItems.CONDENSED_AMETHYST.get());
        materialItems.add(ModItems.COMPRESSED_MOLD_V1.get());
        materialItems.add(ModItems.COMPRESSED_MOLD_V2.get());
        materialItems.add(ModItems.RESTORATION_TEMPLATE.get());
        materialItems.add(ModItems.LEATHER_TEMPLATE.get());
        materialItems.add(ModItems.CHAINMAIL_TEMPLATE.get());
        materialItems.add(ModItems.IRON_TEMPLATE.get());
        materialItems.add(ModItems.GOLD_TEMPLATE.get());
        materialItems.add(ModItems.DIAMOND_TEMPLATE.get());
        materialItems.add(ModItems.NETHERITE_TEMPLATE.get());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY) {
        g.blit(BookConstants.TEX_MATERIALS, bookX(), bookY(), 0, 0, BookConstants.BOOK_WIDTH, BookConstants.BOOK_HEIGHT, BookConstants.BOOK_WIDTH, BookConstants.BOOK_HEIGHT);
        renderTitle(g, "gui.zandercore.book.button.materials", 98, 31, 12);
        detectHover(mouseX, mouseY);
        if (hoveredBack) renderBackHover(g);

        // Grid pass over indices 0 to 15; the row check stops anything past the four rows Y_POS
        // defines.
        for (int i = 0; i < materialItems.size() && i < 16; i++) {
            int row = i / 5;
            int col = i % 5;
            if (row >= 4) break;
            int x = bookX() + X_POS[col];
            int y = bookY() + Y_POS[row];
            // A fresh one-item stack is built for each item every frame, because the list holds
            // items rather than stacks.
            g.renderItem(new ItemStack(materialItems.get(i)), x, y);
            if (hoveredMaterialIndex == i) {
                // The highlight is drawn after the item so it overlays it, using the hover texture
                // region at v 25.
                g.blit(BookConstants.TEX_HOVER_BORDER, x - 4, y - 4, 0, 25, BookConstants.ITEM_HOVER_SZ, BookConstants.ITEM_HOVER_SZ, BookConstants.HOVER_PNG_W, BookConstants.HOVER_PNG_H);
            }
        }
        // Render templates (16-21)
        for (int i = 16; i < materialItems.size() && i < 22; i++) {
            int ti = i - 16;
            int x = bookX() + TEMPLATE_COORDS[ti][0];
            int y = bookY() + TEMPLATE_COORDS[ti][1];
            g.renderItem(new ItemStack(materialItems.get(i)), x, y);
            if (hoveredMaterialIndex == i) {
                g.blit(BookConstants.TEX_HOVER_BORDER,
                    bookX() + TEMPLATE_HOVER_COORDS[ti][0], bookY() + TEMPLATE_HOVER_COORDS[ti][1], 0, 25, BookConstants.ITEM_HOVER_SZ, BookConstants.ITEM_HOVER_SZ, BookConstants.HOVER_PNG_W, BookConstants.HOVER_PNG_H);
            }
        }
    }

    /**
     * The back control wins. Otherwise the grid is scanned before the templates, and the first 16
     * by 16 hit sets the index.
     */
    private void detectHover(int mouseX, int mouseY) {
        hoveredBack = isMouseOnBack(mouseX, mouseY);
        hoveredMaterialIndex = -1;
        if (hoveredBack) return;
        for (int i = 0; i < materialItems.size() && i < 16; i++) {
            int row = i / 5;
            int col = i % 5;
            if (row >= 4) break;
            if (isHover(mouseX, mouseY, bookX() + X_POS[col], bookY() + Y_POS[row], 16, 16)) {
                hoveredMaterialIndex = i;
                return;
            }
        }
        // Detect templates (16-21)
        for (int i = 16; i < materialItems.size() && i < 22; i++) {
            int ti = i - 16;
            if (isHover(mouseX, mouseY, bookX() + TEMPLATE_DETECT_COORDS[ti][0], bookY() + TEMPLATE_DETECT_COORDS[ti][1], 16, 16)) {
                hoveredMaterialIndex = i;
                return;
            }
        }
    }

    @Override
    public boolean handleClick(int scaledX, int scaledY) {
        detectHover(scaledX, scaledY);
        if (hoveredBack) { screen.navigateBack(); return true; }
        if (hoveredMaterialIndex >= 0) {
            // Navigate to recipe for this material
            navigateToRecipe(new ItemStack(materialItems.get(hoveredMaterialIndex)));
            return true;
        }
        return false;
    }

    @Override
    public void renderTooltips(GuiGraphics g, int mouseX, int mouseY, int realMouseX, int realMouseY) {
        if (hoveredMaterialIndex >= 0) {
            g.renderTooltip(font(), new ItemStack(materialItems.get(hoveredMaterialIndex)), realMouseX, realMouseY);
        }
    }

    /**
     * getMaterialItems returns the backing list itself rather than a copy, so a caller that
     * changes it changes what this page draws and clicks.
     */
    public int getHoveredMaterialIndex() { return hoveredMaterialIndex; }
    public List<Item> getMaterialItems() { return materialItems; }
}
