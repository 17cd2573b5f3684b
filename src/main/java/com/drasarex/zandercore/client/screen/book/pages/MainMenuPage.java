/*
 * Draws the book's main menu: a background, two titles, six item slots that cycle through
 * reinforced materials and templates, a centered block of wrapped text, navigation labels, and
 * support, unpin and back-to-table controls. onInit must run before tick and render, because it
 * reads whether the swords mod is loaded and fills the item pool and the slots. Each render call
 * first recomputes hover state through detectHover and then draws borders from it. handleClick
 * reruns detectHover with its own coordinates and acts on the single control found, and
 * renderTooltips reads the last computed hover state. tick swaps one slot every two seconds in a
 * fixed slot order.
 */
package com.drasarex.zandercore.client.screen.book.pages;

import com.drasarex.zandercore.DrasarexCore;
import com.drasarex.zandercore.client.PinnedRecipesManager;
import com.drasarex.zandercore.client.screen.ReinforcedBookScreen;
import com.drasarex.zandercore.client.screen.book.BookConstants;
import com.drasarex.zandercore.client.screen.book.BookPage;
import com.drasarex.zandercore.client.screen.book.BookPageBase;
import com.drasarex.zandercore.client.screen.book.ButtonData;
import com.drasarex.zandercore.registry.ModItems;
import com.drasarex.zandercore.util.ModCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class MainMenuPage extends BookPageBase {

    /**
     * Top-left offsets of the six item slots from the book origin, two on the upper row and four
     * on the lower; index i here is also index i in currentSlotItems.
     */
    private static final int[][] SLOT_POSITIONS = {
        {93, 76}, {130, 76}, {57, 104}, {93, 104}, {130, 104}, {166, 104}
    };

    /**
     * Order in which tick replaces slots: upper-left (0), then the lower row left to right (2 to
     * 5), then upper-right (1). One slot changes per two-second step, so every slot is refreshed
     * once every 12 seconds.
     */
    private static final int[] ROTATION_ORDER = {0, 2, 3, 4, 5, 1};

    /**
     * Label rows for the right page. The first five are the clickable entries, in the same index
     * order handleClick maps to pages (tables, materials, armors, tools, swords). The last four
     * carry -1 coordinates and COL_FUTURE and are drawn as labels only, because detectHover scans
     * at most the first five.
     */
    private static final ButtonData[] MAIN_BUTTONS = {
        new ButtonData(359, 68, 286,  68, "gui.zandercore.book.button.tables",               BookConstants.COL_BUTTON, true),
        new ButtonData(354, 85, 286,  85, "gui.zandercore.book.button.materials",            BookConstants.COL_BUTTON, true),
        new ButtonData(325, 102, 286,  102, "gui.zandercore.book.button.zreinforced_armors", BookConstants.COL_BUTTON, true),
        new ButtonData(325, 119, 286, 119, "gui.zandercore.book.button.reinforced_tools",    BookConstants.COL_BUTTON, true),
        new ButtonData(325, 136, 286, 136, "gui.zandercore.book.button.reinforced_swords",   BookConstants.COL_BUTTON, true),
        new ButtonData(325, 153, -1,  -1,  "gui.zandercore.book.button.reinforced_bows",    BookConstants.COL_FUTURE, false),
        new ButtonData(325, 170, -1,  -1,  "gui.zandercore.book.button.reinforced_future1", BookConstants.COL_FUTURE, false),
        new ButtonData(325, 187, -1,  -1,  "gui.zandercore.book.button.reinforced_future2", BookConstants.COL_FUTURE, false),
        new ButtonData(325, 204, -1,  -1,  "gui.zandercore.book.button.reinforced_future3", BookConstants.COL_FUTURE, false),
    };

    /**
     * Pool the slot items are drawn from, filled by loadAvailableItems with one stack per item.
     */
    private final List<ItemStack> availableItems = new ArrayList<>();
    /**
     * Stacks shown in each slot, indexed like SLOT_POSITIONS; entries stay null until
     * initializeSlots fills them, and any beyond the pool size stay null.
     */
    private final ItemStack[] currentSlotItems = new ItemStack[6];

    /**
     * Wall-clock time in milliseconds of the last slot swap or slot initialisation.
     */
    private long lastUpdateTime = 0;
    /**
     * Position in ROTATION_ORDER, not a slot index; wraps back to 0 after the sixth step.
     */
    private int rotationIndex = 0;
    private static final long UPDATE_INTERVAL_MS = 2000;
    private boolean swordsLoaded = false;
    /**
     * Hover state rebuilt by every detectHover call; at most one of these four is set at a time,
     * because detectHover returns on the first match.
     */
    private int hoveredButtonIndex = -1;
    private boolean hoveredSupport = false;
    private boolean hoveredUnpinAll = false;
    private boolean hoveredBackToTable = false;

    public MainMenuPage(ReinforcedBookScreen screen) {
        super(screen);
    }

    @Override
    public void onInit() {
        // Decides whether the fifth menu entry is active; hover detection, hover borders, label
        // colour and click handling all read this flag.
        swordsLoaded = ModCompat.isLoaded("zreinforcedswords");
        loadAvailableItems();
        initializeSlots();
    }

    /**
     * Clears first, so repeated onInit calls rebuild the pool instead of adding the same items
     * again.
     */
    private void loadAvailableItems() {
        availableItems.clear();
        Item[] items = {
            ModItems.REINFORCED_LEATHER_V1.get(),           // 0
            ModItems.REINFORCED_LEATHER_V2.get(),           // 1
            ModItems.REINFORCED_COMPRESSED_CHAIN_V1.get(),  // 2
            ModItems.REINFORCED_COMPRESSED_CHAIN_V2.get(),  // 3
            ModItems.REINFORCED_IRON_INGOT_V1.get(),        // 4
            ModItems.REINFORCED_IRON_INGOT_V2.get(),        // 5
            ModItems.REINFORCED_GOLD_INGOT_V1.get(),        // 6
            ModItems.REINFORCED_GOLD_INGOT_V2.get(),        // 7
            ModItems.REINFORCED_DIAMOND_V1.get(),           // 8
            ModItems.REINFORCED_DIAMOND_V2.get(),           // 9
            ModItems.REINFORCED_NETHERITE_INGOT_V1.get(),   // 10
            ModItems.REINFORCED_NETHERITE_INGOT_V2.get(),   // 11
            ModItems.CONDENSED_AMETHYST.get(),              // 12
            ModItems.COMPRESSED_MOLD_V1.get(),              // 13
            ModItems.COMPRESSED_MOLD_V2.get(),              // 14
            ModItems.RESTORATION_TEMPLATE.get(),            // 15
            ModItems.LEATHER_TEMPLATE.get(),                // 16
            ModItems.CHAINMAIL_TEMPLATE.get(),              // 17
            ModItems.IRON_TEMPLATE.get(),                   // 18
            ModItems.GOLD_TEMPLATE.get(),                   // 19
            ModItems.DIAMOND_TEMPLATE.get(),                // 20
            ModItems.NETHERITE_TEMPLATE.get(),              // 21
        };

        for (Item item : items) {
            availableItems.add(new ItemStack(item));
        }
    }

    /**
     * Fills all six slots with distinct pool items in random order: the 22 pool items are shuffled
     * and the first six are copied. It then restarts the timer and the rotation order, so the
     * first swap comes two seconds later at slot 0. With an empty pool the slots are left
     * unchanged.
     */
    private void initializeSlots() {
        if (availableItems.isEmpty()) return;

        List<ItemStack> shuffled = new ArrayList<>(availableItems);
        Collections.shuffle(shuffled);

        for (int i = 0; i < 6 && i < shuffled.size(); i++) {
            currentSlotItems[i] = shuffled.get(i).copy();
        }

        lastUpdateTime = System.currentTimeMillis();
        rotationIndex = 0;
    }

    @Override
    public void tick() {
        // Without a pool there is nothing to rotate; this return also keeps
        // getRandomItemNotInSlots from calling nextInt with zero.
        if (availableItems.isEmpty()) return;

        long now = System.currentTimeMillis();

        // Example: with lastUpdateTime at 10000 ms, the first tick at or after 12000 ms swaps the
        // slot at ROTATION_ORDER[rotationIndex] and then advances the index.
        if (now - lastUpdateTime >= UPDATE_INTERVAL_MS) {
            ItemStack next = getRandomItemNotInSlots();
            if (next != null) {
                currentSlotItems[ROTATION_ORDER[rotationIndex]] = next.copy();
            }
            rotationIndex = (rotationIndex + 1) % ROTATION_ORDER.length;
            // Resets to the current time rather than adding the interval, so a late tick delays
            // later swaps instead of firing several in a row.
            lastUpdateTime = now;
        }
    }

    /**
     * Picks the next stack for tick. When the pool holds more than six items, it chooses uniformly
     * among items not currently shown, compared with isSameItem so stack count is ignored. The
     * slot about to be replaced still counts as shown, so its own item is excluded too and the
     * swap always shows something new. With six or fewer items, or when every item is shown, it
     * falls back to any pool item, which can repeat. Uses the client level's random source.
     */
    private ItemStack getRandomItemNotInSlots() {
        RandomSource rng = mc().level.random;

        if (availableItems.size() <= 6) {
            return availableItems.get(rng.nextInt(availableItems.size()));
        }

        List<ItemStack> candidates = new ArrayList<>();
        for (ItemStack item : availableItems) {
            boolean inSlots = false;
            for (ItemStack slot : currentSlotItems) {
                if (slot != null && ItemStack.isSameItem(item, slot)) {
                    inSlots = true;
                    break;
                }
            }
            if (!inSlots) candidates.add(item);
        }

        if (candidates.isEmpty()) {
            return availableItems.get(rng.nextInt(availableItems.size()));
        }

        return candidates.get(rng.nextInt(candidates.size()));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY) {
        // Draws the full book background at the book origin; the texture size equals BOOK_WIDTH by
        // BOOK_HEIGHT, so it maps one-to-one.
        g.blit(BookConstants.TEX_MAIN_MENU, bookX(), bookY(), 0, 0, BookConstants.BOOK_WIDTH, BookConstants.BOOK_HEIGHT, BookConstants.BOOK_WIDTH, BookConstants.BOOK_HEIGHT);

        renderTitle(g, "gui.zandercore.book.title.reinforced_book", 70,  31, 12);
        renderTitle(g, "gui.zandercore.book.title.recipes",         344, 31, 12);

        renderSlots(g);
        renderMultilineText(g);
        // Hover is computed after the page content and before the borders and buttons, so the
        // borders drawn next follow this frame's mouse position.
        detectHover(mouseX, mouseY);
        renderHoverBorders(g);
        renderButtons(g);
        renderUnpinButton(g);
        
        // Draw back to table button if we came from another screen
        if (screen.parentScreen != null) {
            renderBackToTableButton(g);
        }
    }

    private void renderSlots(GuiGraphics g) {
        for (int i = 0; i < 6; i++) {
            if (currentSlotItems[i] != null) {
                g.renderItem(currentSlotItems[i], bookX() + SLOT_POSITIONS[i][0], bookY() + SLOT_POSITIONS[i][1]);
            }
        }
    }

    private void renderMultilineText(GuiGraphics g) {
        Font font = font();
        Component fullText = Component.translatable("gui.zandercore.book.text.ancient");

        int maxWidth = 184;

        List<FormattedCharSequence> lines = font.split(fullText, maxWidth);

        int sx = bookX() + 31;
        int sy = bookY() + 166;

        for (int i = 0; i < lines.size(); i++) {
            FormattedCharSequence line = lines.get(i);
            int centeredX = sx + (maxWidth - font.width(line)) / 2;
            g.drawString(font, line, centeredX, sy + (i * 10), BookConstants.COL_TEXT, false);
        }
    }

    /**
     * Checks controls in priority order and stops at the first hit: back-to-table (only with a
     * parent screen), then the four or five active menu entries, then the support area, then
     * unpin-all.
     */
    private void detectHover(int mouseX, int mouseY) {
        hoveredButtonIndex = -1;
        hoveredSupport = false;
        hoveredUnpinAll = false;
        hoveredBackToTable = false;

        // Check back to table button first
        if (screen.parentScreen != null) {
            if (isHover(mouseX, mouseY, bookX() + 14, bookY() + 10, 19, 12)) {
                hoveredBackToTable = true;
                return;
            }
        }

        // Without the swords mod only indices 0 to 3 can be hovered, so the swords label never
        // highlights or navigates.
        int activeButtons = swordsLoaded ? 5 : 4;
        for (int i = 0; i < activeButtons; i++) {
            ButtonData btn = MAIN_BUTTONS[i];
            if (btn.hoverX < 0) continue;
            if (isHover(mouseX, mouseY, bookX() + btn.hoverX, bookY() + btn.hoverY, BookConstants.BTN_HOVER_W, BookConstants.BTN_HOVER_H)) {
                hoveredButtonIndex = i;
                return;
            }
        }

        if (isHover(mouseX, mouseY, bookX() + 287, bookY() + 279, BookConstants.SUPPORT_W, BookConstants.SUPPORT_H)) {
            hoveredSupport = true;
            return;
        }

        if (isHover(mouseX, mouseY, bookX() + 290, bookY() + 253, BookConstants.UNPIN_ALL_SZ, BookConstants.UNPIN_ALL_SZ)) {
            hoveredUnpinAll = true;
        }
    }

    /**
     * Re-checks the index against the active count before indexing MAIN_BUTTONS. The button border
     * is drawn 3 pixels above the hover area's top, while support and unpin use their own regions
     * of the same texture at v 13 and v 25.
     */
    private void renderHoverBorders(GuiGraphics g) {
        if (hoveredButtonIndex >= 0 && hoveredButtonIndex < (swordsLoaded ? 5 : 4)) {
            ButtonData btn = MAIN_BUTTONS[hoveredButtonIndex];
            g.blit(BookConstants.TEX_HOVER_BORDER,
                bookX() + btn.hoverX, bookY() + btn.hoverY - 3,
                0, 0, BookConstants.BTN_HOVER_W, BookConstants.BTN_HOVER_H, BookConstants.HOVER_PNG_W, BookConstants.HOVER_PNG_H);
        }

        if (hoveredSupport) {
            g.blit(BookConstants.TEX_HOVER_BORDER,
                bookX() + 287, bookY() + 279,
                0, 13, BookConstants.SUPPORT_W, BookConstants.SUPPORT_H, BookConstants.HOVER_PNG_W, BookConstants.HOVER_PNG_H);
        }
    }

    private void renderButtons(GuiGraphics g) {
        Font font = font();
        for (int i = 0; i < MAIN_BUTTONS.length; i++) {
            ButtonData btn = MAIN_BUTTONS[i];
            // The swords entry is stored with COL_BUTTON but is greyed to COL_FUTURE when the
            // swords mod is absent, matching the fact that it cannot be clicked then.
            int color = (i == 4 && !swordsLoaded) ? BookConstants.COL_FUTURE : btn.color;
            g.drawString(font, Component.translatable(btn.langKey), bookX() + BookConstants.RIGHT_BTN_TEXT_X, bookY() + btn.textY, color, false);
        }
    }

    /**
     * Draws the unpin-all highlight only while it is hovered, using the square region of the hover
     * texture at v 25.
     */
    private void renderUnpinButton(GuiGraphics g) {
        if (hoveredUnpinAll) {
            g.blit(BookConstants.TEX_HOVER_BORDER,
                bookX() + 290, bookY() + 253,
                0, 25, BookConstants.UNPIN_ALL_SZ, BookConstants.UNPIN_ALL_SZ, BookConstants.HOVER_PNG_W, BookConstants.HOVER_PNG_H);
        }
    }

    /**
     * Chooses between the hovered and the normal sprite; the hit box in detectHover is 19 by 12 at
     * the same origin.
     */
    private void renderBackToTableButton(GuiGraphics g) {
        int x = bookX() + 14;
        int y = bookY() + 10;

        if (hoveredBackToTable) {
            // Hover version - at y=167
            g.blit(BookConstants.TEX_COMPRESSION,
                x, y,
                235, 167, 19, 11);
        } else {
            // Normal version - at y=178
            g.blit(BookConstants.TEX_COMPRESSION,
                x, y,
                236, 178, 19, 12);
        }
    }

    @Override
    public boolean handleClick(int scaledX, int scaledY) {
        // Hover is recomputed with the click's scaled coordinates, so the action does not depend
        // on state left from the last frame.
        detectHover(scaledX, scaledY);

        // Returns to the screen the book was opened from, replacing the book screen.
        if (hoveredBackToTable && screen.parentScreen != null) {
            mc().setScreen(screen.parentScreen);
            playPageTurnSound();
            return true;
        }

        if (hoveredButtonIndex == 0) { screen.navigateTo(BookPage.TABLES);         return true; }
        if (hoveredButtonIndex == 1) { screen.navigateTo(BookPage.MATERIALS);      return true; }
        if (hoveredButtonIndex == 2) { screen.navigateTo(BookPage.ARMORS_MENU);    return true; }
        if (hoveredButtonIndex == 3) { screen.navigateTo(BookPage.TOOLS_MENU);     return true; }

        // Index 4 navigates only when the swords mod is loaded; otherwise the click falls through
        // to the remaining checks.
        boolean swordsButton = hoveredButtonIndex == 4;
        if (swordsButton && swordsLoaded) { screen.navigateTo(BookPage.SWORDS_MENU); return true; }

        if (hoveredSupport) {
            openKoFiLink();
            playClickSound();
            return true;
        }

        if (hoveredUnpinAll) {
            // Shift-click calls unpinAll and a plain click calls unpinLast, matching the tooltip
            // text shown for this control.
            if (Screen.hasShiftDown()) PinnedRecipesManager.getInstance().unpinAll();
            else PinnedRecipesManager.getInstance().unpinLast();
            playClickSound();
            return true;
        }

        // Returns false when nothing on this page was hit, leaving the click to the caller.
        return false;
    }

    @Override
    public void renderTooltips(GuiGraphics g, int mouseX, int mouseY, int realMouseX, int realMouseY) {
        if (hoveredBackToTable) {
            // hoveredBackToTable is set only when parentScreen exists, so this dereference relies
            // on that. The tooltip key is chosen by the parent screen's simple class name, and any
            // unlisted class falls back to the compression key.
            String screenClassName = screen.parentScreen.getClass().getSimpleName();
            String backKey = switch(screenClassName) {
                case "ReinforcedCraftingScreen" -> "gui.zandercore.book.tooltip.back_to_reinforced";
                case "InfusionScreen" -> "gui.zandercore.book.tooltip.back_to_infusion";
                default -> "gui.zandercore.book.tooltip.back_to_compression";
            };
            g.renderTooltip(font(), Component.translatable(backKey), realMouseX, realMouseY);
            return;
        }

        if (hoveredUnpinAll) {
            // Reads Shift on every call, so the label switches while the mouse stays over the
            // control.
            String text = Screen.hasShiftDown() ? "Unpin All" : "Unpin";
            g.renderTooltip(font(), Component.literal(text), realMouseX, realMouseY);
            return;
        }

        // Slot tooltips are checked only when no control is hovered, and the first slot whose 16
        // by 16 area contains the mouse wins.
        for (int i = 0; i < 6; i++) {
            if (currentSlotItems[i] != null && !currentSlotItems[i].isEmpty()) {
                int x = bookX() + SLOT_POSITIONS[i][0];
                int y = bookY() + SLOT_POSITIONS[i][1];
                if (isHover(mouseX, mouseY, x, y, 16, 16)) {
                    g.renderTooltip(font(), currentSlotItems[i], realMouseX, realMouseY);
                    return;
                }
            }
        }
    }

    /**
     * Opens the support link through the platform's URI handler. If that throws, the error is
     * logged and the link is copied to the clipboard so it can still be pasted.
     */
    private void openKoFiLink() {
        String url = "https://donate.example/author";
        try {
            Util.getPlatform().openUri(url);
            DrasarexCore.LOGGER.info("Opening Ko-fi link: {}", url);
        } catch (Exception e) {
            DrasarexCore.LOGGER.error("Failed to open Ko-fi link", e);
            mc().keyboardHandler.setClipboard(url);
        }
    }
}
