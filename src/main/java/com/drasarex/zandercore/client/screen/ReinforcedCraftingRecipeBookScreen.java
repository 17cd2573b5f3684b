/*
 * Shows a browser over the reinforced crafting screen that lists every recipe of the reinforced
 * crafting type, split into unlocked, locked and favorite tabs and narrowed by a search box. init
 * loads and sorts the recipes, then refreshFilteredList rebuilds the visible list whenever the
 * tab, search text, favorites or unlock version change. Each frame, render eases both scroll
 * positions, draws the left list, the tabs and the selected recipe's grid, direct materials and
 * breakdown, then records hover flags that the input handlers read. Choosing a recipe sends its
 * result to the server as a phantom item, hands the result and quantity to the parent screen and
 * returns to it.
 */
package com.drasarex.zandercore.client.screen;

import com.drasarex.zandercore.client.FavoriteRecipesManager;
import com.drasarex.zandercore.client.RecipeIngredientCalculator;
import com.drasarex.zandercore.client.UnlockedRecipesManager;
import com.drasarex.zandercore.item.CompressedMoldItem;
import com.drasarex.zandercore.network.ModNetworking;
import com.drasarex.zandercore.network.packet.SetPhantomItemPacket;
import com.drasarex.zandercore.registry.ModRecipeTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;

public class ReinforcedCraftingRecipeBookScreen extends Screen {

    /**
     * Base panel size in GUI pixels; the height only grows beyond 240 when a selected recipe needs
     * more room, through computedPanelH.
     */
    private static final int PANEL_W = 360;
    private static final int PANEL_H = 240;
    private static final int LEFT_W = 132;
    private static final int DIVIDER = 2;
    /**
     * Works out to 360 - 132 - 2 = 226, so each of the three tabs is 75 pixels wide.
     */
    private static final int RIGHT_W = PANEL_W - LEFT_W - DIVIDER;
    private static final int TAB_H = 20;
    private static final int ROW_H = 20;
    private static final int PAD = 6;
    private static final int BTN_H = 14;

    // ── Palette ────────────────────────────────────────────────────────────────
    private static final int C_OVERLAY = 0xB8080503;
    /**
     * Colors are ARGB ints; an alpha byte of FF is fully opaque.
     */
    private static final int C_PANEL = 0xFF1E1710;
    private static final int C_PANEL_BORDER = 0xFF4A3828;
    private static final int C_LEFT_BG = 0xFF15100A;
    private static final int C_DIVIDER = 0xFF3C2C1C;
    private static final int C_TAB_ACTIVE = 0xFF2E2218;
    private static final int C_TAB_INACTIVE = 0xFF181008;
    private static final int C_TAB_HOVER = 0xFF241A10;
    private static final int C_TAB_BORDER = 0xFF4A3424;
    /**
     * Row highlight colors carry partial alpha, so they tint the left column background instead of
     * covering it.
     */
    private static final int C_ROW_HOVER = 0x28D0A870;
    private static final int C_ROW_SELECTED = 0x44806040;
    private static final int C_BTN = 0xFF5E3A1A;
    private static final int C_BTN_HOVER = 0xFF724A28;
    private static final int C_BTN_BACK = 0xFF2C1E14;
    private static final int C_BTN_BACK_HOVER = 0xFF3C2C1E;
    private static final int C_STAR_ON = 0xFFDAA520;
    private static final int C_STAR_OFF = 0xFF604838;
    private static final int C_TEXT = 0xFFEEDDCC;
    private static final int C_TEXT_DIM = 0xFF907060;
    private static final int C_TEXT_TITLE = 0xFFD4A870;
    private static final int C_VANILLA = 0xFF90C090;
    private static final int C_CUSTOM = 0xFFC09060;
    private static final int C_QTY_BG = 0xFF100A04;
    private static final int C_SEPARATOR = 0xFF241A10;

    // ── Inactive crafting-grid cells (visual index) ──
    // visual 0(TL), 2(TR), 7(BC) are always inactive.
    private static final java.util.Set<Integer> INACTIVE_CELLS = java.util.Set.of(0, 2, 7);

    // ── State ──────────────────────────────────────────────────────────────────
    private final ReinforcedCraftingScreen parentScreen;

    // Tabs
    private enum Tab { UNLOCK, LOCK, FAVORITES }

    /**
     * Selects which subset refreshFilteredList keeps; the declaration order of Tab is both the
     * drawing order of the tabs and the index stored in hoverTab.
     */
    private Tab activeTab = Tab.UNLOCK;

    // Data
    private List<CraftingRecipe> allReinforcedRecipes = new ArrayList<>();
    /**
     * The left list draws this list, and hoverRow and selectedRow index into it, so they are reset
     * or recomputed whenever it is rebuilt.
     */
    private List<CraftingRecipe> filteredRecipes = new ArrayList<>();
    private CraftingRecipe selectedRecipe = null;
    /**
     * Keyed by object identity, so each loaded recipe instance maps back to the id of the holder
     * it came from; filled together with allReinforcedRecipes in loadAllRecipes.
     */
    private final IdentityHashMap<CraftingRecipe, ResourceLocation> recipeIdMap = new IdentityHashMap<>();

    /**
     * Returns null for any recipe instance that loadAllRecipes did not record; callers either test
     * for null or pass the result on as is.
     */
    private ResourceLocation getRecipeId(CraftingRecipe recipe) {
        return recipeIdMap.get(recipe);
    }

    // Right panel
    private int hoverRow = -1;
    private int selectedRow = -1;
    /**
     * Number of crafts the materials list is scaled by; it starts from the parent screen's count
     * when a recipe is picked, and the buttons step it between 1 and 64.
     */
    private int selectedQty = 1;
    /**
     * Breakdown calculated for a single craft; scaling by selectedQty happens at draw time through
     * calcNeeded, so it is only rebuilt when the selection changes.
     */
    private RecipeIngredientCalculator.Result cachedMaterials = null;

    // Search
    private EditBox searchBox;

    // Panel pos (computed in init)
    private int px, py;
    /**
     * listY is an offset from py, not an absolute coordinate: 6 + 12 + 4 = 22 below the panel top.
     * listH is recomputed every frame in renderPanel from computedPanelH.
     */
    private int listY, listH; // list area (below search)
    private int listX; // always px

    // Back button
    private boolean hoverBack = false;

    // Right-panel button hover states set each render; read by click handler
    private boolean hoverSelect = false;
    private boolean hoverStar = false;
    private boolean hoverQtyMinus = false;
    private boolean hoverQtyPlus = false;

    // Tab hover
    private int hoverTab = -1;

    /**
     * Starts at -1 so the first render triggers a refresh unless the manager itself reports -1.
     */
    private int lastUnlockVersion = -1;

    // Dynamic panel height (expands to fit selected recipe content)
    private int computedPanelH = PANEL_H;

    // Pending lock tooltip to render at screen level (must be outside scissor)
    private String pendingLockTooltip = null;
    /**
     * Set while drawing the list and consumed at the end of render, which clears it after drawing.
     */
    private int pendingTooltipX = 0, pendingTooltipY = 0;

    // Smooth scroll for left list (rows)
    private float smoothScroll = 0f;
    /**
     * Left-list scroll is measured in rows: targetScroll is the whole row the list is heading to,
     * and smoothScroll the eased, fractional row currently drawn.
     */
    private int targetScroll = 0;
    /**
     * Fraction of the remaining distance covered per frame; easing from 0 toward a target of 5
     * reaches 0.9 after one frame and about 1.64 after the next.
     */
    private static final float SCROLL_SPEED = 0.18f;

    // Smooth scroll for right panel (recipe details)
    private float rightSmoothScroll = 0f;
    /**
     * Right-panel scroll is measured in pixels and moves by 10 per wheel notch.
     */
    private int rightTargetScroll = 0;

    // ── Constructor ────────────────────────────────────────────────────────────

    public ReinforcedCraftingRecipeBookScreen(ReinforcedCraftingScreen parent) {
        super(Component.translatable("gui.zandercore.reinforced_browser.title"));
        // Kept so Back, Escape and the select action return to this same crafting screen instance
        // and can pass the choice to it.
        this.parentScreen = parent;
    }

    // ── Init ────────────────────────────────────────────────────────────────────

    @Override
    protected void init() {
        // Centers the panel using the base height; py is not recomputed when computedPanelH grows
        // later, so the panel only extends downward.
        px = (width - PANEL_W) / 2;
        py = (height - PANEL_H) / 2;

        // Search box fills the width of the left panel minus padding
        int sbX = px + PAD;
        int sbY = py + PAD;
        int sbW = LEFT_W - PAD * 2;
        int sbH = 12;

        // With the default height, listH = 240 - 22 - 14 - 12 = 192, which holds nine 20-pixel
        // rows.
        listY = PAD + sbH + 4;
        listH = PANEL_H - listY - BTN_H - 12; // leave room for back button
        listX = px;

        searchBox = new EditBox(font, sbX, sbY, sbW, sbH,
            Component.translatable("gui.zandercore.browser.search"));
        searchBox.setMaxLength(40);
        searchBox.setHint(Component.translatable("gui.zandercore.browser.search.hint"));
        searchBox.setBordered(true);
        searchBox.setTextColor(0xFFDDCCBB);
        searchBox.setTextColorUneditable(0xFF887060);
        // Every text change rebuilds the filtered list, and that rebuild also resets both scroll
        // positions.
        searchBox.setResponder(text -> refreshFilteredList());
        addRenderableWidget(searchBox);

        // Favorites must be loaded before refreshFilteredList runs, because the favorites tab
        // filters on the favorite id set.
        FavoriteRecipesManager.getInstance().ensureLoaded();
        loadAllRecipes();
        refreshFilteredList();
    }

    // ── Data ────────────────────────────────────────────────────────────────────

    private void loadAllRecipes() {
        // Both collections are cleared first so a repeated init does not duplicate entries; with
        // no level loaded the screen stays empty.
        allReinforcedRecipes.clear();
        recipeIdMap.clear();
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null)
            return;

        for (net.minecraft.world.item.crafting.RecipeHolder<?> holder : mc.level.getRecipeManager()
                .getRecipes()) {
            // Only crafting recipes whose type is the reinforced crafting type are kept; an
            // exception while reading the type skips that recipe instead of aborting the load.
            if (holder.value() instanceof CraftingRecipe cr) {
                try {
                    if (cr.getType() != ModRecipeTypes.REINFORCED_CRAFTING.get())
                        continue;
                } catch (Exception e) {
                    continue;
                }
                allReinforcedRecipes.add(cr);
                recipeIdMap.put(cr, holder.id());
            }
        }

        // Sort by the order items appear in the creative tabs
        Map<net.minecraft.world.item.Item, Integer> tabOrder = buildCreativeTabOrder();
        // Sort order: creative-tab position first, then items in no tab (Integer.MAX_VALUE) after
        // all others, with ties broken by item registry id; any exception makes the pair compare
        // equal.
        allReinforcedRecipes.sort((a, b) -> {
            try {
                Item ia = a.getResultItem(mc.level.registryAccess()).getItem();
                Item ib = b.getResultItem(mc.level.registryAccess()).getItem();
                int oa = tabOrder.getOrDefault(ia, Integer.MAX_VALUE);
                int ob = tabOrder.getOrDefault(ib, Integer.MAX_VALUE);
                if (oa != ob)
                    return Integer.compare(oa, ob);
                // Same tab position (e.g. items not in any tab) → sort alphabetically by registry name
                ResourceLocation la = BuiltInRegistries.ITEM.getKey(ia);
                ResourceLocation lb = BuiltInRegistries.ITEM.getKey(ib);
                if (la == null || lb == null)
                    return 0;
                return la.compareTo(lb);
            } catch (Exception e) {
                return 0;
            }
        });
    }

    /**
     * Builds an item→order index from all creative tab display orders.
     * Lower index = appears earlier = will be sorted first.
     */
    private Map<net.minecraft.world.item.Item, Integer> buildCreativeTabOrder() {
        // Insertion-ordered map; idx counts across all tabs in registry iteration order, and an
        // item shown in several tabs keeps the index of its first occurrence. A tab that throws is
        // skipped, and a failure iterating the registry returns whatever was collected so far.
        Map<net.minecraft.world.item.Item, Integer> order = new java.util.LinkedHashMap<>();
        int idx = 0;
        try {
            for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
                try {
                    for (net.minecraft.world.item.ItemStack stack : tab.getDisplayItems()) {
                        if (!order.containsKey(stack.getItem()))
                            order.put(stack.getItem(), idx++);
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
        return order;
    }

    /**
     * Rebuilds filteredRecipes from allReinforcedRecipes in two passes, a tab filter on the recipe
     * id string and then a search filter. Without a level it returns at once and leaves the
     * previous list untouched.
     */
    private void refreshFilteredList() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null)
            return;

        // The query is lower-cased and trimmed, so "  Iron " matches the same names as "iron".
        String query = searchBox != null ? searchBox.getValue().toLowerCase().trim() : "";
        Set<String> unlocked = UnlockedRecipesManager.getInstance().getUnlockedIds();
        Set<String> favorites = FavoriteRecipesManager.getInstance().getFavoriteIds();

        filteredRecipes = allReinforcedRecipes.stream()
                .filter(r -> {
                    // Tab membership is decided by the recipe id string: the locked tab is the
                    // complement of the unlocked set, and a favorite can sit in either of them as
                    // well.
                    String rid = getRecipeId(r) != null ? getRecipeId(r).toString() : "";
                    return switch (activeTab) {
                        case UNLOCK -> unlocked.contains(rid);
                        case LOCK -> !unlocked.contains(rid);
                        case FAVORITES -> favorites.contains(rid);
                    };
                })
                .filter(r -> {
                    // An empty query keeps everything; otherwise a match on the displayed result
                    // name or on the recipe id passes, and a recipe whose name lookup throws is
                    // kept rather than hidden.
                    if (query.isEmpty())
                        return true;
                    try {
                        String name = r.getResultItem(mc.level.registryAccess())
                                .getHoverName().getString().toLowerCase();
                        return name.contains(query) || (getRecipeId(r) != null && getRecipeId(r).toString().toLowerCase().contains(query));
                    } catch (Exception e) {
                        return true;
                    }
                })
                .collect(Collectors.toList());

        // Any rebuild resets both scroll positions and the hover row, because old row indices no
        // longer point at the same recipes.
        targetScroll = 0;
        smoothScroll = 0f;
        hoverRow = -1;
        rightTargetScroll = 0;
        rightSmoothScroll = 0f;

        // Clear selection if the recipe is no longer in the filtered list
        if (selectedRecipe != null) {
            // Compared by identity, matching how recipeIdMap stores its keys; a selection that
            // survives gets its new row index so the highlight follows it.
            boolean stillVisible = filteredRecipes.stream().anyMatch(r -> r == selectedRecipe);
            if (!stillVisible) {
                selectedRecipe = null;
                selectedRow = -1;
                cachedMaterials = null;
            } else {
                selectedRow = filteredRecipes.indexOf(selectedRecipe);
            }
        }
    }

    // ── Render ──────────────────────────────────────────────────────────────────

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Disabled
    }

    /**
     * Per-frame order: poll the unlock version, ease both scroll values, draw the overlay and
     * panel, draw the widgets, and draw the deferred tooltip last so it ends up on top.
     */
    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Auto-refresh when unlock state changes
        int ver = UnlockedRecipesManager.getInstance().getVersion();
        // Polling the version every frame picks up unlocks made while the screen is open, without
        // needing a callback.
        if (ver != lastUnlockVersion) {
            lastUnlockVersion = ver;
            refreshFilteredList();
        }

        // Smooth scroll lerp for left list
        float dist = targetScroll - smoothScroll;
        // Snaps once within 0.01 rows so the value lands exactly on the target instead of
        // approaching it forever.
        if (Math.abs(dist) < 0.01f)
            smoothScroll = targetScroll;
        else
            smoothScroll += dist * SCROLL_SPEED;
        // Smooth scroll lerp for right panel
        float rDist = rightTargetScroll - rightSmoothScroll;
        if (Math.abs(rDist) < 0.01f)
            rightSmoothScroll = rightTargetScroll;
        else
            rightSmoothScroll += rDist * SCROLL_SPEED;

        // Dim background
        g.fill(0, 0, width, height, C_OVERLAY);

        renderPanel(g, mouseX, mouseY);

        // Widgets (search box)
        super.render(g, mouseX, mouseY, partialTick);

        // Deferred lock tooltip — rendered at screen level above EditBox
        if (pendingLockTooltip != null) {
            int ttW = font.width(pendingLockTooltip) + 10;
            int ttH = 14;
            int ttX = pendingTooltipX;
            int ttY = pendingTooltipY;
            // Keeps the tooltip on screen: it shifts left if it would cross the right edge's
            // 4-pixel margin, shifts up if it would pass the bottom, and never goes above y = 2.
            if (ttX + ttW > width - 4) ttX = width - ttW - 4;
            if (ttY + ttH > height - 4) ttY = height - ttH - 4;
            if (ttY < 2) ttY = 2;
            g.pose().pushPose();
            g.pose().translate(0.0F, 0.0F, 400.0F); // above the search box and all previous content
            // Glow shadow
            g.fill(ttX - 3, ttY - 3, ttX + ttW + 3, ttY + ttH + 3, 0xF0080503);
            g.fill(ttX - 2, ttY - 2, ttX + ttW + 2, ttY + ttH + 2, 0xE8100805);
            drawBorder(g, ttX - 2, ttY - 2, ttW + 4, ttH + 4, 0xFF8B5E20);
            // Padlock icon (4×6 pixels)
            int lkX = ttX + 3, lkY = ttY + 4;
            g.fill(lkX + 1, lkY,     lkX + 3, lkY + 1, 0xFF987840); // shackle top
            g.fill(lkX,     lkY + 1, lkX + 1, lkY + 3, 0xFF987840); // shackle left
            g.fill(lkX + 3, lkY + 1, lkX + 4, lkY + 3, 0xFF987840); // shackle right
            g.fill(lkX,     lkY + 3, lkX + 4, lkY + 6, 0xFF987840); // body
            g.fill(lkX + 1, lkY + 4, lkX + 3, lkY + 5, 0xFF3C2C18);  // keyhole
            // Text (pushed right by icon width)
            g.drawString(font, pendingLockTooltip, ttX + 4, ttY + 4, 0xFFD4A830, false);
            g.pose().popPose();
            // Cleared after drawing; renderRecipeList sets it again on the next frame while the
            // pointer still rests on a locked row.
            pendingLockTooltip = null;
        }
    }

    /**
     * updateComputedPanelH must run before anything is drawn, because the panel height, listH and
     * every bottom-anchored button depend on it. Hover flags are recomputed only after all
     * drawing, so this frame's highlight colors come from the previous frame's flags, while the
     * next click reads the flags set here.
     */
    private void renderPanel(GuiGraphics g, int mx, int my) {
        updateComputedPanelH();
        // Same formula as in init but with the current height, so the list gains rows when a large
        // recipe stretches the panel.
        listH = computedPanelH - listY - BTN_H - 12; // leave room for back button
        // Panel background + border
        g.fill(px, py, px + PANEL_W, py + computedPanelH, C_PANEL);
        drawBorder(g, px, py, PANEL_W, computedPanelH, C_PANEL_BORDER);

        // Left column background
        g.fill(px, py, px + LEFT_W, py + computedPanelH, C_LEFT_BG);
        // Column divider
        g.fill(px + LEFT_W, py, px + LEFT_W + DIVIDER, py + computedPanelH, C_DIVIDER);

        renderRecipeList(g, mx, my);
        renderBackButton(g, mx, my);
        renderRightPanel(g, mx, my);
        updateHoverStates(mx, my);
    }

    // ── Left column ─────────────────────────────────────────────────────────────

    private void renderRecipeList(GuiGraphics g, int mx, int my) {
        int listAbsY = py + listY;
        // Number of whole rows that fit; for example, listH 192 gives 9.
        int visibleRows = listH / ROW_H;

        Minecraft mc = Minecraft.getInstance();

        // Hover — account for fractional smooth scroll so mouse hits the correct row
        hoverRow = -1;
        if (mx >= listX && mx < listX + LEFT_W && my >= listAbsY && my < listAbsY + listH) {
            // Adds the fractional part of the scroll, in pixels, before dividing: with
            // smoothScroll 2.5 and the mouse 15 px below the list top, relY is 25, which is view
            // row 1 and absolute row 3, the row drawn from 10 to 30 px.
            float relY = (my - listAbsY) + (smoothScroll - (int) smoothScroll) * ROW_H;
            int absRow = (int) (relY / ROW_H) + (int) smoothScroll;
            if (absRow >= 0 && absRow < filteredRecipes.size())
                hoverRow = absRow;
        }

        int renderBase = (int) smoothScroll;
        float fracOff = (smoothScroll - renderBase) * ROW_H;

        g.enableScissor(listX, listAbsY, listX + LEFT_W, listAbsY + listH);

        // Runs from -1 through visibleRows so rows that are only partly scrolled into view at the
        // top and bottom are still drawn; the scissor clips what overflows.
        for (int i = -1; i <= visibleRows; i++) {
            int absIdx = renderBase + i;
            if (absIdx < 0 || absIdx >= filteredRecipes.size())
                continue;
            CraftingRecipe recipe = filteredRecipes.get(absIdx);
            int rowY = listAbsY + i * ROW_H - (int) fracOff;
            if (rowY + ROW_H <= listAbsY || rowY >= listAbsY + listH)
                continue; // off-scissor quick skip

            // Row highlight
            if (absIdx == selectedRow)
                g.fill(listX + 1, rowY, listX + LEFT_W - 1, rowY + ROW_H, C_ROW_SELECTED);
            else if (absIdx == hoverRow)
                g.fill(listX + 1, rowY, listX + LEFT_W - 1, rowY + ROW_H, C_ROW_HOVER);

            // Every row in the locked tab is drawn dimmed and with a padlock.
            boolean isLocked = activeTab == Tab.LOCK;

            // A failure while drawing one row's item or name is swallowed, so the remaining rows
            // are still drawn.
            try {
                ItemStack result = recipe.getResultItem(mc.level.registryAccess());
                g.renderFakeItem(result, listX + 6, rowY + 2);

                // Dark overlay on icon for locked items
                if (isLocked)
                    g.fill(listX + 6, rowY + 2, listX + 6 + 16, rowY + 18, 0xA0141414);

                String name = result.getHoverName().getString();
                int lockReserve = isLocked ? 16 : 0;
                // Name width budget is 132 - 28 = 104 px, or 88 px when 16 px are kept for the
                // padlock; longer names are cut 4 px shorter still to leave room for the ellipsis.
                int maxNameW = LEFT_W - 28 - lockReserve;
                if (font.width(name) > maxNameW)
                    name = font.plainSubstrByWidth(name, maxNameW - 4) + "…";
                int nameColor = isLocked ? 0xFF806050 : C_TEXT;
                g.drawString(font, name, listX + 6 + 18, rowY + 6, nameColor, false);

                // Padlock icon at right edge (rendered inside scissor, no PoseStack needed)
                if (isLocked) {
                    int lkX = listX + LEFT_W - 13, lkY = rowY + 5;
                    g.fill(lkX + 1, lkY,     lkX + 4, lkY + 1, 0xFF806040); // shackle top
                    g.fill(lkX,     lkY + 1, lkX + 1, lkY + 3, 0xFF806040); // shackle left
                    g.fill(lkX + 4, lkY + 1, lkX + 5, lkY + 3, 0xFF806040); // shackle right
                    g.fill(lkX,     lkY + 3, lkX + 5, lkY + 7, 0xFF987840); // body
                    g.fill(lkX + 2, lkY + 4, lkX + 3, lkY + 6, 0xFF3C2C18);  // keyhole
                }

            } catch (Exception ignored) {
            }

            // Row separator
            if (i > 0)
                g.fill(listX + PAD, rowY, listX + LEFT_W - PAD, rowY + 1, C_SEPARATOR);
        }

        g.disableScissor();

        // Tooltip data for locked items — rendered at screen level (see end of render())
        if (activeTab == Tab.LOCK && hoverRow >= 0 && hoverRow < filteredRecipes.size()) {
            // The leading spaces keep the start of the text clear for the padlock icon that render
            // draws there.
            pendingLockTooltip = "   " + Component.translatable("gui.zandercore.browser.locked.tooltip").getString();
            pendingTooltipX = mx + 12;
            pendingTooltipY = my - 4;
        } else {
            pendingLockTooltip = null;
        }

        // Empty state
        if (filteredRecipes.isEmpty()) {
            String msg = switch (activeTab) {
                case UNLOCK -> Component.translatable("gui.zandercore.browser.empty.unlock").getString();
                case LOCK -> Component.translatable("gui.zandercore.browser.empty.lock").getString();
                case FAVORITES -> Component.translatable("gui.zandercore.browser.empty.favorites").getString();
            };
            // The empty-state message is centered in the left column at half the current panel
            // height.
            g.drawString(font, msg, px + (LEFT_W - font.width(msg)) / 2,
                    py + computedPanelH / 2 - 4, C_TEXT_DIM, false);
        }
    }

    // ── Back button ─────────────────────────────────────────────────────────────

    private void renderBackButton(GuiGraphics g, int mx, int my) {
        // Anchored to the bottom of the current panel height, so it moves down when the panel
        // grows; updateHoverStates tests the same rectangle.
        int bx = px + PAD, by = py + computedPanelH - BTN_H - PAD;
        int bw = LEFT_W - PAD * 2;
        g.fill(bx, by, bx + bw, by + BTN_H, hoverBack ? C_BTN_BACK_HOVER : C_BTN_BACK);
        drawBorder(g, bx, by, bw, BTN_H, C_TAB_BORDER);
        String label = Component.translatable("gui.zandercore.reinforced_browser.btn.back").getString();
        g.drawString(font, label,
                bx + (bw - font.width(label)) / 2, by + 3, C_TEXT_DIM, false);
    }

    // ── Right column ────────────────────────────────────────────────────────────

    private void renderRightPanel(GuiGraphics g, int mx, int my) {
        // Tabs are drawn first so the details area begins below them.
        renderTabs(g, mx, my);

        // Details or placeholder
        if (selectedRecipe != null) {
            renderRecipeDetails(g, mx, my);
        } else {
            renderNoSelection(g);
        }
    }

    private void renderTabs(GuiGraphics g, int mx, int my) {
        int rx = px + LEFT_W + DIVIDER;
        // 226 / 3 = 75 px per tab, so the last pixel column at the right edge is not covered by a
        // tab.
        int tabW = RIGHT_W / 3;
        Tab[] tabs = Tab.values();
        String[] labels = new String[]{
            Component.translatable("gui.zandercore.browser.tab.unlock").getString(),
            Component.translatable("gui.zandercore.browser.tab.lock").getString(),
            Component.translatable("gui.zandercore.browser.tab.favorites").getString()
        };
        // hoverTab is reset and recomputed while drawing; mouseClicked reads it to switch tabs.
        hoverTab = -1;
        for (int i = 0; i < 3; i++) {
            int tx = rx + i * tabW, ty = py;
            boolean isActive = tabs[i] == activeTab;
            boolean isHover = mx >= tx && mx < tx + tabW && my >= ty && my < ty + TAB_H;
            if (isHover)
                hoverTab = i;

            g.fill(tx, ty, tx + tabW, ty + TAB_H,
                    isActive ? C_TAB_ACTIVE : (isHover ? C_TAB_HOVER : C_TAB_INACTIVE));
            // Bottom border for inactive tabs
            if (!isActive)
                g.fill(tx, ty + TAB_H - 1, tx + tabW, ty + TAB_H, C_TAB_BORDER);

            if (i > 0)
                g.fill(tx, ty + 2, tx + 1, ty + TAB_H - 2, C_DIVIDER);

            String lbl = labels[i];
            int lx = tx + (tabW - font.width(lbl)) / 2;
            g.drawString(font, lbl, lx, ty + 6, isActive ? C_TEXT : C_TEXT_DIM, false);
        }

        // Right column top border
        g.fill(rx, py + TAB_H, px + PANEL_W, py + TAB_H + 1, C_DIVIDER);
    }

    // ── Right column — recipe details ────────────────────────────────────────────

    private void renderRecipeDetails(GuiGraphics g, int mx, int my) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || selectedRecipe == null)
            return;

        int rx = px + LEFT_W + DIVIDER + PAD;
        int ry = py + TAB_H + PAD;
        int rW = RIGHT_W - PAD * 2;

        // Content area bounds
        int contentAreaH = computedPanelH - TAB_H - BTN_H - 12 - PAD;
        // The scrollable area runs from below the tabs to above the bottom buttons, computedPanelH
        // - 52 pixels high (188 for the base panel); the translation shifts its content up by the
        // eased right-panel scroll.
        g.enableScissor(rx - PAD, ry, rx + rW + PAD, ry + contentAreaH);
        g.pose().pushPose();
        g.pose().translate(0.0F, -rightSmoothScroll, 0.0F);

        // A failure in the header, grid or materials leaves the remaining content undrawn, but the
        // pose and scissor are still restored below.
        try {
            ItemStack result = selectedRecipe.getResultItem(mc.level.registryAccess());

            // Result header
            String name = result.getHoverName().getString();
            if (font.width(name) > rW - 20)
                name = font.plainSubstrByWidth(name, rW - 24) + "…";
            g.renderFakeItem(result, rx, ry);
            g.drawString(font, name, rx + 20, ry + 4, C_TEXT_TITLE, false);

            int contentY = ry + 22;

            // Crafting reference (shaped/shapeless grid)
            contentY = renderRecipePattern(g, rx, contentY, rW);
            contentY += 4;

            // Materials list
            renderMaterialsList(g, rx, contentY, rW);

        } catch (Exception ignored) {
        }

        // The pose and scissor must be undone before the bottom controls are drawn, so the
        // controls stay fixed and unclipped while the content scrolls.
        g.pose().popPose();
        g.disableScissor();

        // Quantity picker + action buttons at the very bottom (outside scissor/pushPose)
        int btnY = py + computedPanelH - BTN_H - PAD;
        renderBottomControls(g, mx, my, rx, rW, btnY);
    }

    /**
     * Maps a recipe onto the 3x3 visual grid while keeping cells 0, 2 and 7 empty. A shaped recipe
     * of width W and height H is tried at every offset, row by row and left to right, and the
     * first offset where no non-empty ingredient lands on an inactive cell wins; if none fits,
     * null is returned. A fully filled 2x2 shape touches cell 0, 2 or 7 at all four offsets and so
     * yields null.
     */
    private static net.minecraft.world.item.crafting.Ingredient[] expandIngredientsToGrid(
            net.minecraft.world.item.crafting.CraftingRecipe recipe) {
        if (recipe instanceof net.minecraft.world.item.crafting.ShapedRecipe shaped) {
            int W = shaped.getWidth();
            int H = shaped.getHeight();
            java.util.List<net.minecraft.world.item.crafting.Ingredient> compact = recipe.getIngredients();
            for (int startY = 0; startY + H <= 3; startY++) {
                for (int startX = 0; startX + W <= 3; startX++) {
                    net.minecraft.world.item.crafting.Ingredient[] candidate
                            = new net.minecraft.world.item.crafting.Ingredient[9];
                    java.util.Arrays.fill(candidate,
                            net.minecraft.world.item.crafting.Ingredient.EMPTY);
                    boolean valid = true;
                    for (int row = 0; row < H && valid; row++) {
                        for (int col = 0; col < W && valid; col++) {
                            // vPos is the visual cell and compact is read row-major with stride W;
                            // for example, row 1, column 0 of a 3-wide recipe placed at offset 0,0
                            // is compact index 3 and lands in cell 3.
                            int vPos = (startY + row) * 3 + (startX + col);
                            var ing = compact.get(row * W + col);
                            // Empty ingredients may sit on inactive cells; only a non-empty one
                            // rules the offset out.
                            if (!ing.isEmpty() && INACTIVE_CELLS.contains(vPos))
                                valid = false;
                            else
                                candidate[vPos] = ing;
                        }
                    }
                    if (valid)
                        return candidate;
                }
            }
            return null;
        }
        // Shapeless: fill the active cells in order
        net.minecraft.world.item.crafting.Ingredient[] grid
                = new net.minecraft.world.item.crafting.Ingredient[9];
        java.util.Arrays.fill(grid, net.minecraft.world.item.crafting.Ingredient.EMPTY);
        // Shapeless ingredients fill the six active cells in reading order; any ingredients past
        // the sixth are neither shown nor counted.
        int[] active = { 1, 3, 4, 5, 6, 8 };
        java.util.List<net.minecraft.world.item.crafting.Ingredient> ings = recipe.getIngredients();
        for (int i = 0; i < Math.min(ings.size(), active.length); i++)
            grid[active[i]] = ings.get(i);
        return grid;
    }

    /**
     * Draws the expanded grid centered in maxW, with an arrow and the result beside its middle
     * row, and returns the y just below the grid plus 4. With no level, no selection or no fitting
     * layout it draws nothing and returns y unchanged.
     */
    private int renderRecipePattern(GuiGraphics g, int x, int y, int maxW) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || selectedRecipe == null)
            return y;

        var expanded = expandIngredientsToGrid(selectedRecipe);
        if (expanded == null)
            return y;

        int cellSize = 22;
        int gridW = 3 * cellSize, gridH = 3 * cellSize;
        // The grid is 66 px square; centered in maxW = 226 - 12 = 214, it starts 74 px to the
        // right of x.
        int gridX = x + (maxW - gridW) / 2;

        g.fill(gridX - 2, y - 2, gridX + gridW + 2, y + gridH + 2, 0xFF080503);
        drawBorder(g, gridX - 2, y - 2, gridW + 4, gridH + 4, C_PANEL_BORDER);

        for (int idx = 0; idx < 9; idx++) {
            int col = idx % 3, row = idx / 3;
            int cx = gridX + col * cellSize, cy = y + row * cellSize;
            boolean inactive = INACTIVE_CELLS.contains(idx);
            if (inactive) {
                g.fill(cx + 1, cy + 1, cx + cellSize - 1, cy + cellSize - 1, 0xFF060402);
            } else {
                g.fill(cx, cy, cx + cellSize, cy + cellSize, 0xFF120E08);
                g.fill(cx+1, cy+1, cx+cellSize-1, cy+cellSize-1, 0xFF1E1610);
                drawBorder(g, cx, cy, cellSize, cellSize, 0xFF2E2218);
            }
            if (!inactive) {
                var ing = expanded[idx];
                if (ing != null && !ing.isEmpty()) {
                    var items = ing.getItems();
                    // Only the first matching item of each ingredient is shown.
                    if (items.length > 0)
                        g.renderFakeItem(items[0], cx + (cellSize - 16) / 2, cy + (cellSize - 16) / 2);
                }
            }
        }

        // The arrow sits beside the middle row, lowered by (22 - 7) / 2 = 7 px within it.
        int arrowX = gridX + gridW + 6, arrowY = y + cellSize + (cellSize - 7) / 2;
        g.drawString(font, "→", arrowX, arrowY, C_TEXT_DIM, false);

        try {
            ItemStack result = selectedRecipe.getResultItem(mc.level.registryAccess());
            if (!result.isEmpty()) {
                int resX = arrowX + font.width("→") + 4;
                int resY = y + cellSize;
                g.fill(resX-1, resY-1, resX+cellSize+1, resY+cellSize+1, 0xFF120E08);
                drawBorder(g, resX-1, resY-1, cellSize+2, cellSize+2, C_PANEL_BORDER);
                g.renderFakeItem(result, resX + (cellSize-16)/2, resY + (cellSize-16)/2);
            }
        } catch (Exception ignored) {}

        return y + gridH + 4;
    }

    /**
     * Lists the direct grid ingredients, scaled by selectedQty, against what the player holds,
     * then lists the cached breakdown when any direct ingredient comes from a namespace other than
     * minecraft. Returns the y after the last row; without a level, a player or direct ingredients
     * it draws nothing.
     */
    private int renderMaterialsList(GuiGraphics g, int x, int y, int maxW) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null)
            return y;

        Map<Item, Integer> direct = getDirectIngredients();
        if (direct.isEmpty())
            return y;

        Map<Item, Integer> playerInv = countPlayerInventory(mc);
        // Breakdown section is only shown when a non-vanilla item is directly needed
        boolean allVanilla = direct.keySet().stream().allMatch(ReinforcedCraftingRecipeBookScreen::isVanillaItem);

        int colRightW = 42; // "have" count column
        // For the base width the left column is 214 - 42 - 4 = 168 px.
        int colLeftW = maxW - colRightW - 4;

        y += 4;
        g.drawString(font, Component.translatable("gui.zandercore.browser.materials.needed",
            selectedQty).getString(), x, y, C_TEXT_DIM, false);
        g.drawString(font, Component.translatable("gui.zandercore.browser.materials.have").getString(),
            x + colLeftW + 4, y, C_TEXT_DIM, false);
        y += 11;

        for (var entry : direct.entrySet()) {
            Item item = entry.getKey();
            int needed = calcNeeded(item, entry.getValue(), selectedQty);
            int have = playerInv.getOrDefault(item, 0);
            // A mold's have value is its remaining uses, so it is compared with the uses needed
            // (slot count times quantity) rather than with the piece count shown; 2 slots at
            // quantity 5 need 10 uses even though calcNeeded shows 1 piece for a 16-use mold.
            boolean ok = have >= (item instanceof CompressedMoldItem ? entry.getValue() * selectedQty : needed);
            boolean isCustom = !isVanillaItem(item);

            // A diamond bullet and a warmer color mark items from any namespace other than
            // minecraft.
            String bullet = isCustom ? "◆" : "●";
            String name = item.getDefaultInstance().getHoverName().getString();
            String left = bullet + "  " + needed + "× " + name;
            if (font.width(left) > colLeftW - 2)
                left = font.plainSubstrByWidth(left, colLeftW - 6) + "…";

            g.drawString(font, left, x + 2, y, isCustom ? C_CUSTOM : C_VANILLA, false);

            String right = have + "×";
            // The have column is right-aligned and drawn green when the requirement is met, red
            // otherwise.
            g.drawString(font, right, x + maxW - font.width(right) - 2, y, ok ? 0xFF70C870 : 0xFFCC4444, false);
            y += 10;
        }

        // Breakdown of the calculated materials
        if (!allVanilla && cachedMaterials != null) {
            // The section is shown only when the breakdown has at least one entry.
            boolean hasConv = !cachedMaterials.vanillaItems.isEmpty()
                    || !cachedMaterials.customItems.isEmpty();
            if (hasConv) {
                y += 4;
                g.fill(x, y, x + maxW, y + 1, C_SEPARATOR);
                y += 3;

                // Section title
                String convTitle = Component.translatable("gui.zandercore.browser.materials.vanilla_breakdown").getString();
                g.drawString(font, convTitle, x, y, C_TEXT_DIM, false);
                y += 11;

                // List all items needed: vanilla first, then custom, with have×
                List<Map.Entry<Item, Integer>> convEntries = new ArrayList<>();
                // Vanilla entries come first, then custom ones, each in its own map's iteration
                // order.
                convEntries.addAll(cachedMaterials.vanillaItems.entrySet());
                convEntries.addAll(cachedMaterials.customItems.entrySet());
                for (var entry : convEntries) {
                    Item item = entry.getKey();
                    // The breakdown was calculated for one craft, so calcNeeded scales it by
                    // selectedQty the same way as the direct rows.
                    int needed = calcNeeded(item, entry.getValue(), selectedQty);
                    int have = playerInv.getOrDefault(item, 0);
                    boolean ok = have >= (item instanceof CompressedMoldItem ? entry.getValue() * selectedQty : needed);
                    boolean isCustom = !isVanillaItem(item);
                    String bullet = isCustom ? "◆" : "●";
                    String name = item.getDefaultInstance().getHoverName().getString();
                    String left = bullet + "  " + needed + "× " + name;
                    if (font.width(left) > colLeftW - 2)
                        left = font.plainSubstrByWidth(left, colLeftW - 6) + "…";
                    int color = isCustom ? 0xFFB08050 : 0xFF78AA78;
                    g.drawString(font, left, x + 2, y, color, false);
                    String right = have + "×";
                    g.drawString(font, right, x + maxW - font.width(right) - 2, y,
                            ok ? 0xFF5AAA5A : 0xFFAA3333, false);
                    y += 10;
                }
            }
        }

        return y;
    }

    /**
     * Lays out the minus button, quantity box, plus button and star from left to right, with the
     * select button right-aligned. updateHoverStates repeats these offsets, so any change here
     * must be mirrored there.
     */
    private void renderBottomControls(GuiGraphics g, int mx, int my, int rx, int rW, int btnY) {
        // Quantity picker: [−]  [N]  [+]
        int qtyX = rx;
        int qtyBtnW = 14, qtyNumW = 24;

        // −
        g.fill(qtyX, btnY, qtyX + qtyBtnW, btnY + BTN_H, hoverQtyMinus ? C_BTN_HOVER : C_BTN);
        drawBorder(g, qtyX, btnY, qtyBtnW, BTN_H, C_PANEL_BORDER);
        g.drawString(font, "\u2212", qtyX + (qtyBtnW - font.width("\u2212")) / 2, btnY + 3, C_TEXT, false);

        // Qty number
        int numX = qtyX + qtyBtnW + 2;
        g.fill(numX, btnY, numX + qtyNumW, btnY + BTN_H, C_QTY_BG);
        drawBorder(g, numX, btnY, qtyNumW, BTN_H, C_PANEL_BORDER);
        String qtyStr = String.valueOf(selectedQty);
        g.drawString(font, qtyStr, numX + (qtyNumW - font.width(qtyStr)) / 2, btnY + 3, C_TEXT, false);

        // +
        int plusX = numX + qtyNumW + 2;
        g.fill(plusX, btnY, plusX + qtyBtnW, btnY + BTN_H, hoverQtyPlus ? C_BTN_HOVER : C_BTN);
        drawBorder(g, plusX, btnY, qtyBtnW, BTN_H, C_PANEL_BORDER);
        g.drawString(font, "+", plusX + (qtyBtnW - font.width("+")) / 2, btnY + 3, C_TEXT, false);

        // Star
        int starX = plusX + qtyBtnW + 6, starW = 16;
        boolean isFav = FavoriteRecipesManager.getInstance().isFavorite(getRecipeId(selectedRecipe));
        g.fill(starX, btnY, starX + starW, btnY + BTN_H, 0xFF120A04);
        drawBorder(g, starX, btnY, starW, BTN_H, C_PANEL_BORDER);
        // The glyph is centered using the filled star's width in both states.
        g.drawString(font, isFav ? "★" : "☆", starX + (starW - font.width("★")) / 2, btnY + 3,
                isFav ? C_STAR_ON : C_STAR_OFF, false);

        // Select button (right edge)
        String selLabel = Component.translatable("gui.zandercore.browser.btn.select").getString();
        // The select button's width follows the translated label plus 6 px of padding on each
        // side.
        int selW = font.width(selLabel) + 12;
        int selX = rx + rW - selW;
        g.fill(selX, btnY, selX + selW, btnY + BTN_H, hoverSelect ? C_BTN_HOVER : C_BTN);
        drawBorder(g, selX, btnY, selW, BTN_H, C_PANEL_BORDER);
        g.drawString(font, selLabel, selX + 6, btnY + 3, C_TEXT, false);
    }

    // ── No selection ─────────────────────────────────────────────────────────────

    private void renderNoSelection(GuiGraphics g) {
        // Centered in the right column below the tabs; the two lines are drawn at cy - 10 and cy.
        int cx = px + LEFT_W + DIVIDER + RIGHT_W / 2;
        // Keep placeholder centered in the area below the tabs
        int cy = py + TAB_H + (computedPanelH - TAB_H) / 2;
        String[] lines = {
                Component.translatable("gui.zandercore.browser.no_selection.line1").getString(),
                Component.translatable("gui.zandercore.browser.no_selection.line2").getString()
        };
        for (int i = 0; i < lines.length; i++) {
            g.drawString(font, lines[i], cx - font.width(lines[i]) / 2, cy + (i - 1) * 10,
                    C_TEXT_DIM, false);
        }
    }

    // ── Hover states ─────────────────────────────────────────────────────────────

    private void updateHoverStates(int mx, int my) {
        // Back button (left column, bottom)
        int bx = px + PAD, by = py + computedPanelH - BTN_H - PAD;
        // Tests the same rectangle that renderBackButton draws.
        hoverBack = mx >= bx && mx < bx + (LEFT_W - PAD * 2) && my >= by && my < by + BTN_H;

        // Bottom controls (only active when recipe selected)
        if (selectedRecipe != null) {
            // These offsets repeat renderBottomControls so the hit boxes line up with what was
            // drawn.
            int rx = px + LEFT_W + DIVIDER + PAD;
            int rW = RIGHT_W - PAD * 2;
            int btnY = py + computedPanelH - BTN_H - PAD;

            int qtyX = rx, qtyBtnW = 14, qtyNumW = 24;
            int plusX = qtyX + qtyBtnW + 2 + qtyNumW + 2;
            int starX = plusX + qtyBtnW + 6, starW = 16;

            String selLabel = Component.translatable("gui.zandercore.browser.btn.select").getString();
            int selW = font.width(selLabel) + 12;
            int selX = rx + rW - selW;

            hoverQtyMinus = mx >= qtyX && mx < qtyX + qtyBtnW && my >= btnY && my < btnY + BTN_H;
            hoverQtyPlus = mx >= plusX && mx < plusX + qtyBtnW && my >= btnY && my < btnY + BTN_H;
            hoverStar = mx >= starX && mx < starX + starW && my >= btnY && my < btnY + BTN_H;
            hoverSelect = mx >= selX && mx < selX + selW && my >= btnY && my < btnY + BTN_H;
        } else {
            // Without a selection the right-panel buttons are not drawn, so their flags are
            // cleared to keep clicks from reaching them.
            hoverQtyMinus = hoverQtyPlus = hoverStar = hoverSelect = false;
        }
    }

    // ── Content height helper ─────────────────────────────────────────────────────

    private int computeTotalRightContentHeight() {
        // Estimates the right-panel content height used for scroll limits and panel growth: 22 for
        // the header, 74 for the grid, then 15 plus 10 per direct ingredient, and 23 plus 10 per
        // breakdown entry. For example, 4 direct items and 6 breakdown entries give 22 + 74 + 55 +
        // 83 = 234.
        if (selectedRecipe == null) return 0;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return 0;
        int h = 22;       // result header row (item + name)
        h += 74;          // expanded pattern: gridH(3*22=66) + 4 padding + 4 gap
        Map<Item, Integer> direct = getDirectIngredients();
        if (!direct.isEmpty()) {
            h += 15 + direct.size() * 10;
            boolean allVanilla = direct.keySet().stream().allMatch(ReinforcedCraftingRecipeBookScreen::isVanillaItem);
            if (!allVanilla && cachedMaterials != null) {
                int convRows = cachedMaterials.vanillaItems.size() + cachedMaterials.customItems.size();
                if (convRows > 0) h += 23 + convRows * 10; // includes separator and section title
            }
        }
        return h;
    }

    // ── Input ────────────────────────────────────────────────────────────────────

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Apart from the list hit test, the branches below read hover flags and hoverTab set
        // during the last render rather than testing mx and my.
        int mx = (int) mouseX, my = (int) mouseY;

        // Back button
        if (hoverBack) {
            // Back returns to the stored parent screen rather than closing to the game.
            Minecraft.getInstance().setScreen(parentScreen);
            return true;
        }

        // Tabs
        if (hoverTab >= 0) {
            Tab[] tabs = Tab.values();
            // Clicking the active tab is consumed with no effect; a switch clears the selection
            // before the rebuild, so refreshFilteredList has nothing to keep.
            if (hoverTab < tabs.length && tabs[hoverTab] != activeTab) {
                activeTab = tabs[hoverTab];
                selectedRecipe = null;
                selectedRow = -1;
                cachedMaterials = null;
                refreshFilteredList();
            }
            return true;
        }

        // Left list click
        int listAbsY = py + listY;
        if (mx >= listX && mx < listX + LEFT_W && my >= listAbsY && my < listAbsY + listH) {
            // Uses the same row math as renderRecipeList, so the clicked row is the one that was
            // highlighted.
            float relY = (my - listAbsY) + (smoothScroll - (int) smoothScroll) * ROW_H;
            int absIdx = (int) (relY / ROW_H) + (int) smoothScroll;
            if (absIdx >= 0 && absIdx < filteredRecipes.size()) {
                if (activeTab == Tab.LOCK) return true; // locked items are not selectable
                // Clicking the selected row again deselects it.
                if (absIdx == selectedRow) {
                    selectedRecipe = null;
                    selectedRow = -1;
                    cachedMaterials = null;
                } else {
                    selectedRecipe = filteredRecipes.get(absIdx);
                    selectedRow = absIdx;
                    // Inherit quantity from main screen's selector
                    selectedQty = parentScreen.getCurrentRecipeCount();
                    // A count of zero or less from the parent screen falls back to 1.
                    if (selectedQty <= 0) selectedQty = 1;
                    rightTargetScroll = 0;
                    rightSmoothScroll = 0f;
                    // The breakdown is computed once per selection; later quantity changes reuse
                    // it.
                    updateCachedMaterials();
                }
            }
            return true;
        }

        // Bottom controls (only when recipe selected)
        if (selectedRecipe != null) {
            if (hoverQtyMinus) {
                // Quantity steps stay within 1 to 64.
                if (selectedQty > 1) selectedQty--;
                return true;
            }
            if (hoverQtyPlus) {
                if (selectedQty < 64) selectedQty++;
                return true;
            }
            if (hoverStar) {
                FavoriteRecipesManager.getInstance().toggle(getRecipeId(selectedRecipe));
                // On the favorites tab, removing the star drops the recipe from the list; the
                // rebuild also clears the selection once it is no longer listed.
                if (activeTab == Tab.FAVORITES) refreshFilteredList();
                return true;
            }
            if (hoverSelect) {
                onSelectRecipe();
                return true;
            }
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Left list scroll
        if (mouseX >= listX && mouseX < listX + LEFT_W) {
            // Any wheel event with the pointer inside the left column's x range is taken, whatever
            // its y. Limits are whole rows: 15 recipes with 9 visible rows allow a target from 0
            // to 6, and a positive scrollY scrolls up.
            int maxScroll = Math.max(0, filteredRecipes.size() - (listH / ROW_H));
            if (scrollY > 0) targetScroll = Math.max(0, targetScroll - 1);
            else targetScroll = Math.min(maxScroll, targetScroll + 1);
            return true;
        }
        // Right panel scroll — only active when a recipe is selected
        int rx = px + LEFT_W + DIVIDER;
        if (mouseX >= rx && mouseX < px + PANEL_W && selectedRecipe != null) {
            int contentH = computeTotalRightContentHeight();
            int availableH = computedPanelH - TAB_H - BTN_H - 12 - PAD;
            // Allows scrolling until the content's end plus PAD is visible; for example, 300 px of
            // content in a 250 px area allows 56.
            int maxRScroll = Math.max(0, contentH - availableH + PAD);
            if (scrollY > 0) rightTargetScroll = Math.max(0, rightTargetScroll - 10);
            else rightTargetScroll = Math.min(maxRScroll, rightTargetScroll + 10);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The search box gets keys first, so its editing keys are not taken as screen shortcuts.
        if (searchBox != null && searchBox.keyPressed(keyCode, scanCode, modifiers))
            return true;
        if (keyCode == 256) { // Escape
            Minecraft.getInstance().setScreen(parentScreen);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        // Typed characters also go to the search box before the screen gets them.
        if (searchBox != null && searchBox.charTyped(c, modifiers))
            return true;
        return super.charTyped(c, modifiers);
    }

    // ── Actions ──────────────────────────────────────────────────────────────────

    private void onSelectRecipe() {
        // Requires a selection and a loaded level.
        if (selectedRecipe == null || minecraft == null || minecraft.level == null)
            return;

        ItemStack result;
        // The result is copied, so the stack that is sent and handed to the parent is not the
        // recipe's own instance; a failure reading it aborts the selection.
        try { result = selectedRecipe.getResultItem(minecraft.level.registryAccess()).copy(); }
        catch (Exception e) { return; }

        // The server is told first, then the parent screen receives the stack and quantity.
        ModNetworking.sendToServer(new SetPhantomItemPacket(result));
        parentScreen.selectFromBrowser(result, selectedQty);
        // The screen switch is queued with execute rather than done inside the click handler.
        minecraft.execute(() -> minecraft.setScreen(parentScreen));
    }

    // ── Helpers ──────────────────────────────────────────────────────────────────

    private void updateCachedMaterials() {
        if (selectedRecipe == null || minecraft == null || minecraft.level == null) {
            cachedMaterials = null;
            return;
        }
        // Always calculated for a quantity of 1; the materials list multiplies it through
        // calcNeeded.
        cachedMaterials = RecipeIngredientCalculator.calculate(
                selectedRecipe,
                getRecipeId(selectedRecipe),
                1,
                minecraft.level.getRecipeManager());
    }

    /**
     * Returns how many items are needed given slots needed x qty.
     * Compressed Molds are counted in uses: the mold's maxDamage is the number
     * of uses, so pieces needed = ceil(slotCount * qty / maxDamage).
     * Other items are 1 per slot.
     */
    private static int calcNeeded(Item item, int slotCount, int qty) {
        if (item instanceof CompressedMoldItem) {
            int maxUses = item.getDefaultInstance().getMaxDamage();
            if (maxUses <= 0) return 1;
            // For example, 3 slots at quantity 10 with a 16-use mold need ceil(30 / 16) = 2
            // pieces; a mold with no durability counts as 1.
            return (int) Math.ceil((double) (slotCount * qty) / maxUses);
        }
        return slotCount * qty;
    }

    /**
     * Counts effective inventory for every item.
     * Compressed molds are measured by their remaining uses.
     */
    private static Map<Item, Integer> countPlayerInventory(Minecraft mc) {
        Map<Item, Integer> counts = new HashMap<>();
        if (mc.player == null) return counts;
        // Only the inventory's items list is scanned; molds add their remaining uses and other
        // stacks their count, summed per item.
        for (ItemStack stack : mc.player.getInventory().items) {
            if (stack.isEmpty()) continue;
            int effective = stack.getItem() instanceof CompressedMoldItem moldItem
                ? moldItem.getRemainingUses(stack)
                : stack.getCount();
            counts.merge(stack.getItem(), effective, Integer::sum);
        }
        return counts;
    }

    private static boolean isVanillaItem(Item item) {
        try {
            // Anything outside the minecraft namespace counts as custom; a lookup failure counts
            // as vanilla.
            return "minecraft".equals(item.builtInRegistryHolder().key().location().getNamespace());
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Grows the panel to fit the selected recipe: needed = content + 20 + 6 + 6 + 14 + 6. It never
     * drops below 240 and is capped at the space from py to 5 px above the screen bottom when that
     * exceeds 240; for example, content 234 needs 286, but on a 300-high screen py is 30, so the
     * cap is 265.
     */
    private void updateComputedPanelH() {
        if (selectedRecipe == null) {
            computedPanelH = PANEL_H;
            return;
        }
        int contentH = computeTotalRightContentHeight();
        // how much panel we need: TAB_H + PAD + contentH + PAD + BTN_H + PAD
        int needed = TAB_H + PAD + contentH + PAD + BTN_H + PAD;
        // cap to screen so the panel never overflows
        int screenH = minecraft != null ? minecraft.getWindow().getGuiScaledHeight() : height;
        int maxAllowedH = Math.max(PANEL_H, screenH - py - 5);
        computedPanelH = Math.max(PANEL_H, Math.min(needed, maxAllowedH));
    }

    /** Returns the items needed for ONE crafting set, read directly from the recipe grid. */
    private Map<Item, Integer> getDirectIngredients() {
        // Counts one per grid cell using each ingredient's first item, in grid order; a pattern
        // with three iron cells and one stick maps iron to 3 and stick to 1. A shaped recipe that
        // fits no offset yields an empty map, which hides the materials list.
        if (selectedRecipe == null) return Collections.emptyMap();
        var expanded = expandIngredientsToGrid(selectedRecipe);
        if (expanded == null) return Collections.emptyMap();
        Map<Item, Integer> result = new java.util.LinkedHashMap<>();
        for (var ing : expanded) {
            if (ing == null || ing.isEmpty()) continue;
            var items = ing.getItems();
            if (items.length == 0) continue;
            Item item = items[0].getItem();
            result.merge(item, 1, Integer::sum);
        }
        return result;
    }

    /**
     * Draws a one-pixel outline just inside the rectangle from x to x + w and y to y + h, using
     * four fills.
     */
    private static void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.fill(x, y, x + w, y + 1, color);
        g.fill(x, y + h - 1, x + w, y + h, color);
        g.fill(x, y, x + 1, y + h, color);
        g.fill(x + w - 1, y, x + w, y + h, color);
    }

    /**
     * Returning false keeps the game running while the browser is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
