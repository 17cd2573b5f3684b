/*
 * A client screen for browsing compression recipes taken from the level's recipe manager. It
 * filters them by tab (unlocked, locked, favorites) and by search text, and shows the selected
 * recipe's 3x3 pattern, its material counts against the player's inventory, and controls for
 * quantity, favourite and select. init lays out the panel and search box, then loads, sorts and
 * filters the recipes. Each render first refilters if the unlock version changed, advances both
 * smooth scrolls, draws the panel, widgets and hover flags, and draws the lock tooltip last.
 * Clicks read the hover flags from the previous frame. Select sends the result to the server and
 * hands it with the quantity back to the parent screen.
 */
package com.drasarex.zandercore.client.screen;

import com.drasarex.zandercore.client.FavoriteRecipesManager;
import com.drasarex.zandercore.client.RecipeIngredientCalculator;
import com.drasarex.zandercore.client.UnlockedRecipesManager;
import com.drasarex.zandercore.compat.jei.JeiRecipeLayoutHelper;
import com.drasarex.zandercore.item.CompressedMoldItem;
import com.drasarex.zandercore.menu.CompressionMenu;
import com.drasarex.zandercore.network.ModNetworking;
import com.drasarex.zandercore.network.packet.SetPhantomItemPacket;
import com.drasarex.zandercore.registry.ModRecipeTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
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
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

/**
 * The screen owns all list, selection and scroll state; nothing here is shared with other screens
 * except through the parent screen and the unlock and favourite managers.
 */
public class CompressionRecipeBookScreen extends Screen {

    // ── Layout constants ──────────────────────────────────────────────────
    private static final int PANEL_W      = 360;
    /**
     * Base and minimum panel height; computedPanelH grows from this when a selected recipe needs
     * more room.
     */
    private static final int PANEL_H      = 240;
    private static final int LEFT_W       = 132;
    private static final int DIVIDER      = 2;
    private static final int RIGHT_W      = PANEL_W - LEFT_W - DIVIDER;  // 226
    /**
     * Height of the tab strip across the top of the right panel; recipe details start below it.
     */
    private static final int TAB_H        = 20;
    private static final int ROW_H        = 20;
    private static final int PAD          = 6;
    private static final int BTN_H        = 14;

    // ── Colors ────────────────────────────────────────────────────────────
    private static final int C_OVERLAY        = 0xB8050508;
    private static final int C_PANEL          = 0xFF1A1A22;
    private static final int C_PANEL_BORDER   = 0xFF32324A;
    private static final int C_LEFT_BG        = 0xFF121218;
    private static final int C_DIVIDER        = 0xFF28283C;
    private static final int C_TAB_ACTIVE     = 0xFF252535;
    private static final int C_TAB_INACTIVE   = 0xFF14141A;
    private static final int C_TAB_HOVER      = 0xFF1E1E2A;
    private static final int C_TAB_BORDER     = 0xFF38384E;
    private static final int C_ROW_HOVER      = 0x28B0C8FF;
    private static final int C_ROW_SELECTED   = 0x448090C0;
    private static final int C_BTN            = 0xFF2A4A6E;
    private static final int C_BTN_HOVER      = 0xFF365A82;
    private static final int C_BTN_BACK       = 0xFF2A2A36;
    private static final int C_BTN_BACK_HOVER = 0xFF383848;
    private static final int C_STAR_ON        = 0xFFDAA520;
    private static final int C_STAR_OFF       = 0xFF484860;
    private static final int C_TEXT           = 0xFFDDDDEE;
    private static final int C_TEXT_DIM       = 0xFF808090;
    private static final int C_TEXT_TITLE     = 0xFFB8C8E8;
    private static final int C_VANILLA        = 0xFF90C090;  // verde — ingrediente vanilla
    private static final int C_CUSTOM         = 0xFFC09060;  // laranja — item custom (precisa conversão)
    private static final int C_LOCK_ICON      = 0xFFCCA040;
    private static final int C_UNLOCK_ICON    = 0xFF60A860;
    private static final int C_QTY_BG         = 0xFF0E0E14;
    private static final int C_SEPARATOR      = 0xFF1E1E2A;

    // ── Tabs ──────────────────────────────────────────────────────────────
    private enum Tab { UNLOCK, LOCK, FAVORITES }
    /**
     * Switching tabs in mouseClicked clears the selection before refiltering, so a selection never
     * survives a tab change.
     */
    private Tab activeTab = Tab.UNLOCK;

    // ── State ─────────────────────────────────────────────────────────────
    private final CompressionScreen parentScreen;
    /**
     * Sorted once at load; filteredRecipes is a subset in the same order, and hoverRow,
     * selectedRow and the scroll values all index into filteredRecipes.
     */
    private List<CraftingRecipe> allCompressionRecipes = new ArrayList<>();
    private List<CraftingRecipe> filteredRecipes = new ArrayList<>();
    /**
     * Compared by reference (==) when checking whether it is still in the filtered list.
     */
    private CraftingRecipe selectedRecipe = null;
    // Mapeia cada receita ao ID do seu RecipeHolder (chave de unlock/favorites)
    private final IdentityHashMap<CraftingRecipe, ResourceLocation> recipeIdMap = new IdentityHashMap<>();
    /**
     * Returns null for a recipe not loaded by loadAllRecipes; callers turn null into an empty
     * string or a null favourite key.
     */
    private ResourceLocation getRecipeId(CraftingRecipe recipe) {
        return recipeIdMap.get(recipe);
    }
    private int scrollOffset = 0;       // item index at top of visible window
    private int computedPanelH = PANEL_H; // expands dynamically when a recipe is selected
    /**
     * -1 means the mouse is not over a list row; set anew on every renderRecipeList call.
     */
    private int hoverRow = -1;
    private int selectedRow = -1;        // persists selection highlight independent of hover
    /**
     * Kept between 1 and 64 by the plus and minus buttons, and held at 1 when the recipe produces
     * a mould.
     */
    private int selectedQty = 1;
    /**
     * Computed for a quantity of 1; renderMaterialsList scales each entry by selectedQty through
     * calcNeeded.
     */
    private RecipeIngredientCalculator.Result cachedMaterials = null;

    // ── Widgets ───────────────────────────────────────────────────────────
    private EditBox searchBox;

    // ── Geometry ──────────────────────────────────────────────────────────
    private int px, py, listY, listH;   // panel + list geometry (set in init)

    // ── Hover states ──────────────────────────────────────────────────────
    private boolean hoverBack = false;
    private boolean hoverSelect = false;
    private boolean hoverStar = false;
    private boolean hoverQtyMinus = false;
    private boolean hoverQtyPlus = false;
    private int hoverTab = -1;

    // ── Unlock cache ──────────────────────────────────────────────────────
    private int lastUnlockVersion = -1;

    // ── Tooltip — rendered at end of render() so it appears on top of everything ──
    private String pendingLockTooltip = null;
    private int pendingTooltipX = 0;
    private int pendingTooltipY = 0;

    // ── Scrollbar ─────────────────────────────────────────────────────────
    private static final int scrollBarW = 0;
    private int scrollBarX = -1;

    // ── Smooth scroll ─────────────────────────────────────────────────────
    private float smoothScroll = 0f;        // lista esquerda
    /**
     * Whole-row scroll target, changed one row per wheel notch in mouseScrolled.
     */
    private int   targetScroll = 0;
    /**
     * Each frame closes 18% of the remaining gap: moving from 0 toward 1 gives 0.18, then about
     * 0.33, then about 0.45, and snaps to the target once under 0.01 away.
     */
    private static final float SCROLL_SPEED = 0.18f;     // fração do delta por frame

    // Right panel (materials section) scroll
    private float rightSmoothScroll = 0f;
    private int   rightTargetScroll = 0;

    /**
     * The parent is where Back, Escape and Select return, and it supplies the starting quantity
     * when a recipe is picked.
     */
    public CompressionRecipeBookScreen(CompressionScreen parent) {
        super(Component.translatable("gui.zandercore.browser.title"));
        this.parentScreen = parent;
    }

    // ── Init ──────────────────────────────────────────────────────────────
    @Override
    protected void init() {
        // Centered using the base height; since py is fixed here, a taller computedPanelH extends
        // the panel downward only.
        px = (width - PANEL_W) / 2;
        py = (height - PANEL_H) / 2;

        // Search box at top of left panel
        int sbX = px + PAD;
        int sbY = py + PAD;
        int sbW = LEFT_W - PAD * 2;
        int sbH = 12;

        // List area (below search box) — na altura base; expande quando painel cresce
        listY = PAD + sbH + 4;
        // Base value only; renderPanel recomputes listH every frame from computedPanelH.
        listH = PANEL_H - listY - BTN_H - PAD * 2;

        searchBox = new EditBox(font, sbX, sbY, sbW, sbH, Component.translatable("gui.zandercore.browser.search"));
        searchBox.setMaxLength(40);
        searchBox.setHint(Component.translatable("gui.zandercore.browser.search.hint"));
        searchBox.setBordered(true);
        searchBox.setTextColor(0xFFDDDDDD);
        searchBox.setTextColorUneditable(0xFF888888);
        // Every edit refilters, which also resets both scroll positions to the top.
        searchBox.setResponder(text -> refreshFilteredList());
        addRenderableWidget(searchBox);

        // Favourites must be loaded before refreshFilteredList reads their ids.
        FavoriteRecipesManager.getInstance().ensureLoaded();
        loadAllRecipes();
        refreshFilteredList();
    }

    // ── Data loading ──────────────────────────────────────────────────────
    private void loadAllRecipes() {
        allCompressionRecipes.clear();
        recipeIdMap.clear();
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        RecipeManager rm = mc.level.getRecipeManager();
        for (RecipeHolder<?> holder : rm.getRecipes()) {
            if (!(holder.value() instanceof CraftingRecipe cr)) continue;
            try {
                // A recipe whose getType throws is skipped, not added.
                if (cr.getType() != ModRecipeTypes.COMPRESSION.get()) continue;
            } catch (Exception ignored) {
                continue; // defensivo: ignora receitas com getType() problemático
            }
            allCompressionRecipes.add(cr);
            recipeIdMap.put(cr, holder.id()); // mantém o ID para unlock/favorites
        }

        // Sort by creative tab order
        Map<Item, Integer> tabOrder = buildCreativeTabOrder();
        // Orders by the result item's first position in the creative tabs; items found in no tab
        // get Integer.MAX_VALUE and sink to the end, and ties fall back to the item registry key
        // in natural order. A comparison that throws counts as equal.
        allCompressionRecipes.sort((a, b) -> {
            try {
                Item ia = a.getResultItem(mc.level.registryAccess()).getItem();
                Item ib = b.getResultItem(mc.level.registryAccess()).getItem();
                int oa = tabOrder.getOrDefault(ia, Integer.MAX_VALUE);
                int ob = tabOrder.getOrDefault(ib, Integer.MAX_VALUE);
                if (oa != ob) return Integer.compare(oa, ob);
                ResourceLocation la = BuiltInRegistries.ITEM.getKey(ia);
                ResourceLocation lb = BuiltInRegistries.ITEM.getKey(ib);
                if (la == null || lb == null) return 0;
                return la.compareTo(lb);
            } catch (Exception e) {
                return 0;
            }
        });
    }

    /**
     * Walks every creative tab in registry order and gives each item the index of its first
     * appearance; an item shown again in a later tab keeps its first index.
     */
    private Map<Item, Integer> buildCreativeTabOrder() {
        Map<Item, Integer> order = new LinkedHashMap<>();
        int idx = 0;
        try {
            for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
                try {
                    for (ItemStack stack : tab.getDisplayItems()) {
                        if (!order.containsKey(stack.getItem())) {
                            order.put(stack.getItem(), idx++);
                        }
                    }
                } catch (Exception ignored) {}
            }
        } catch (Exception ignored) {}
        return order;
    }

    // ── Filter / refresh ──────────────────────────────────────────────────
    private void refreshFilteredList() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        // Safe to call before init creates the search box; the query is then empty and everything
        // on the tab passes.
        String query = searchBox != null ? searchBox.getValue().toLowerCase().trim() : "";
        Set<String> unlocked = UnlockedRecipesManager.getInstance().getUnlockedIds();
        Set<String> favorites = FavoriteRecipesManager.getInstance().getFavoriteIds();

        filteredRecipes = allCompressionRecipes.stream()
                .filter(recipe -> {
                    // Tab filter
                    String rid = getRecipeId(recipe) != null ? getRecipeId(recipe).toString() : "";
                    return switch (activeTab) {
                        case UNLOCK -> unlocked.contains(rid);
                        case LOCK   -> !unlocked.contains(rid);
                        case FAVORITES -> favorites.contains(rid);
                    };
                })
                .filter(recipe -> {
                    // Search filter — bate no nome do item de resultado E no ID da receita
                    // (o segundo caso permite buscar por namespace)
                    if (query.isEmpty()) return true;
                    try {
                        String name = recipe.getResultItem(mc.level.registryAccess())
                                .getHoverName().getString().toLowerCase();
                        return name.contains(query)
                            || (getRecipeId(recipe) != null && getRecipeId(recipe).toString().toLowerCase().contains(query));
                    } catch (Exception e) {
                        return true; // em caso de erro, inclui a receita para não "sumir"
                    }
                })
                .collect(Collectors.toList());

        // The filtered indices have changed, so old scroll and hover positions would point at
        // different recipes.
        scrollOffset = 0;
        targetScroll = 0;
        smoothScroll = 0f;
        hoverRow = -1;
        rightTargetScroll = 0;
        rightSmoothScroll = 0f;

        // Limpa seleção se o item selecionado não está mais visível no filtro atual
        if (selectedRecipe != null) {
            // Identity match, the same check used for the IdentityHashMap keys.
            boolean stillVisible = filteredRecipes.stream().anyMatch(r -> r == selectedRecipe);
            if (!stillVisible) {
                selectedRecipe = null;
                selectedRow = -1;
                cachedMaterials = null;
            } else {
                // Atualiza selectedRow para o novo índice na lista filtrada
                selectedRow = filteredRecipes.indexOf(selectedRecipe);
            }
        }
    }

    // ── Render ────────────────────────────────────────────────────────────
    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Sem fundo padrão — o overlay é desenhado em render()
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Invalida lista se unlock mudou fora do GUI
        int currentUnlockVersion = UnlockedRecipesManager.getInstance().getVersion();
        if (currentUnlockVersion != lastUnlockVersion) {
            lastUnlockVersion = currentUnlockVersion;
            refreshFilteredList();
        }

        // Smooth scroll interpolation — deve vir ANTES do render da lista
        float dist = targetScroll - smoothScroll;
        if (Math.abs(dist) < 0.01f) smoothScroll = targetScroll;
        else smoothScroll += dist * SCROLL_SPEED;
        scrollOffset = targetScroll;

        // Smooth scroll do painel direito
        float rDist = rightTargetScroll - rightSmoothScroll;
        if (Math.abs(rDist) < 0.01f) rightSmoothScroll = rightTargetScroll;
        else rightSmoothScroll += rDist * SCROLL_SPEED;

        // Overlay escuro
        g.fill(0, 0, this.width, this.height, C_OVERLAY);

        // Panel
        renderPanel(g, mouseX, mouseY);

        // Super render for widgets (EditBox)
        super.render(g, mouseX, mouseY, partialTick);

        // Hover states (needs to come after panel render for correct layer)
        updateHoverStates(mouseX, mouseY);

        // Tooltip renderizado por último — fora do pose translate da lista, em Z alto,
        // portanto sempre à frente de todos os painéis
        if (pendingLockTooltip != null) {
            // Keeps the tooltip inside the screen: with a 400-wide screen and 100-pixel text, ttW
            // is 110, and a mouse at x 350 gives ttX 362, which overflows and is moved to 400 -
            // 110 - 4 = 286.
            int ttW = font.width(pendingLockTooltip) + 10;
            int ttH = 14;
            int ttX = pendingTooltipX;
            int ttY = pendingTooltipY;
            if (ttX + ttW > width - 4)  ttX = width  - ttW - 4;
            if (ttY + ttH > height - 4) ttY = height - ttH - 4;
            if (ttY < 2) ttY = 2;
            g.pose().pushPose();
            // Raises the tooltip above items rendered earlier in the frame.
            g.pose().translate(0, 0, 400);
            g.fill(ttX - 3, ttY - 3, ttX + ttW + 3, ttY + ttH + 3, 0xF0050508);
            g.fill(ttX - 2, ttY - 2, ttX + ttW + 2, ttY + ttH + 2, 0xE8080810);
            drawBorder(g, ttX - 2, ttY - 2, ttW + 4, ttH + 4, 0xFF703060);
            // A small padlock drawn from filled rectangles; the two leading spaces added to the
            // tooltip text leave room for it.
            int lkX = ttX + 3, lkY = ttY + 4;
            g.fill(lkX + 1, lkY,     lkX + 3, lkY + 1, 0xFF987840);
            g.fill(lkX,     lkY + 1, lkX + 1, lkY + 3, 0xFF987840);
            g.fill(lkX + 3, lkY + 1, lkX + 4, lkY + 3, 0xFF987840);
            g.fill(lkX,     lkY + 3, lkX + 4, lkY + 6, 0xFF987840);
            g.fill(lkX + 1, lkY + 4, lkX + 3, lkY + 5, 0xFF3C2C18);
            g.drawString(font, pendingLockTooltip, ttX + 4, ttY + 4, 0xFFCCAA33, false);
            g.pose().popPose();
        }
    }

    /**
     * Lays out the whole panel for this frame; the height must be updated first because the list,
     * back button, details and bottom controls all derive their positions from computedPanelH.
     */
    private void renderPanel(GuiGraphics g, int mx, int my) {
        // Recalcula altura expandida quando uma receita está selecionada
        updateComputedPanelH();
        // Same formula as init, but using the expanded height, so a taller panel shows more list
        // rows.
        listH = computedPanelH - listY - BTN_H - PAD * 2;

        // Shadow
        g.fill(px + 3, py + 3, px + PANEL_W + 3, py + computedPanelH + 3, 0x60000000);

        // Panel background
        g.fill(px, py, px + PANEL_W, py + computedPanelH, C_PANEL);
        drawBorder(g, px, py, PANEL_W, computedPanelH, C_PANEL_BORDER);

        // ── Left panel ──
        g.fill(px, py, px + LEFT_W, py + computedPanelH, C_LEFT_BG);

        // Divider
        g.fill(px + LEFT_W, py, px + LEFT_W + DIVIDER, py + computedPanelH, C_DIVIDER);

        // Recipe list (renders search box above it via super.render)
        renderRecipeList(g, mx, my);

        // Back button at bottom
        renderBackButton(g, mx, my);

        // ── Right panel ──
        renderRightPanel(g, mx, my);
    }

    /**
     * Draws the visible slice of filteredRecipes inside a scissor, sets hoverRow and the lock
     * tooltip, and shows a tab-specific message when the list is empty.
     */
    private void renderRecipeList(GuiGraphics g, int mx, int my) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        int listX    = px;
        int listAbsY = py + listY;
        int visibleRows = listH / ROW_H;

        // Detecta hoverRow ANTES do scissor (usa smoothScroll para consistência visual)
        hoverRow = -1;
        if (mx >= listX && mx < listX + LEFT_W && my >= listAbsY && my < listAbsY + listH) {
            // Adds back the pixels the rows are shifted by: with smoothScroll 2.5 and the mouse 15
            // pixels into the list, relY is 15 + 10 = 25, row 1, so absRow is 3, which is drawn
            // from 10 to 30 pixels down.
            float relYSmooth = (my - listAbsY) + (smoothScroll - (int) smoothScroll) * ROW_H;
            int relRowSmooth = (int)(relYSmooth / ROW_H);
            int absRow = relRowSmooth + (int) smoothScroll;
            if (absRow >= 0 && absRow < filteredRecipes.size()) hoverRow = absRow;
        }

        // Smooth scroll: parte inteira + offset fracionário em pixels para animação sub-pixel
        int renderBase = (int) smoothScroll;
        float fracOffset = (smoothScroll - renderBase) * ROW_H;

        // Clip à área da lista
        g.enableScissor(listX, listAbsY, listX + LEFT_W, listAbsY + listH);

        // Goes one index past each end of the visible count so rows partly shown during animation
        // are still drawn; the scissor clips them.
        for (int i = -1; i <= visibleRows; i++) {
            int absIdx = i + renderBase;
            if (absIdx < 0 || absIdx >= filteredRecipes.size()) continue;

            CraftingRecipe recipe = filteredRecipes.get(absIdx);
            int rowY = listAbsY + i * ROW_H - (int) fracOffset;

            // Pula linhas completamente fora da área visível
            if (rowY + ROW_H <= listAbsY || rowY >= listAbsY + listH) continue;

            // Row highlight — persistent selection takes priority over hover
            if (absIdx == selectedRow) {
                g.fill(listX + 1, rowY, listX + LEFT_W - 1, rowY + ROW_H, C_ROW_SELECTED);
            } else if (absIdx == hoverRow) {
                g.fill(listX + 1, rowY, listX + LEFT_W - 1, rowY + ROW_H, C_ROW_HOVER);
            }

            // Ícone do resultado (escurecido na LOCK tab)

            boolean isLocked = (activeTab == Tab.LOCK);
            try {
                ItemStack result = recipe.getResultItem(mc.level.registryAccess());

                if (isLocked) {

                        g.renderFakeItem(result, listX + PAD, rowY + (ROW_H - 16) / 2);

                    // A translucent dark square over the icon dims it.
                    g.fill(listX + PAD, rowY + (ROW_H - 16) / 2,
                           listX + PAD + 16, rowY + (ROW_H - 16) / 2 + 16, 0xA0141414);

                } else {

                    g.renderFakeItem(result, listX + PAD, rowY + (ROW_H - 16) / 2);

                }

                // Item name — reserva espaço para o cadeado na LOCK tab
                String name = result.getHoverName().getString();
                int lockReserve = isLocked ? 16 : 0;
                // 132 - 12 - 16 leaves 104 pixels for the name, or 88 on the Lock tab; a longer
                // name is cut to 4 pixels less than that and ends with an ellipsis.
                int maxNameW = LEFT_W - PAD * 2 - 16 - lockReserve;
                if (font.width(name) > maxNameW) {
                    name = font.plainSubstrByWidth(name, maxNameW - 4) + "…";
                }
                int nameColor = isLocked ? 0xFF606068 : C_TEXT;
                g.drawString(font, name, listX + PAD + 18, rowY + (ROW_H - 8) / 2, nameColor, false);

                // Cadeado pixelado à direita — LOCK tab
                if (isLocked) {
                    // Placed 7 pixels in from the right padding, inside the 16 pixels reserved for
                    // it.
                    int lkX = listX + LEFT_W - PAD - 7, lkY = rowY + (ROW_H - 9) / 2;
                    g.fill(lkX + 1, lkY,     lkX + 4, lkY + 1, 0xFF806040);
                    g.fill(lkX,     lkY + 1, lkX + 1, lkY + 3, 0xFF806040);
                    g.fill(lkX + 4, lkY + 1, lkX + 5, lkY + 3, 0xFF806040);
                    g.fill(lkX,     lkY + 3, lkX + 5, lkY + 7, 0xFF987840);
                    g.fill(lkX + 2, lkY + 4, lkX + 3, lkY + 6, 0xFF3C2C18);
                }

            } catch (Exception e) {
                // skip broken recipes
            }

            // Separator line between rows
            if (i > 0) {
                g.fill(listX + PAD, rowY, listX + LEFT_W - PAD, rowY + 1, C_SEPARATOR);
            }
        }

        scrollBarX = -1; // scroll bar oculta

        g.disableScissor();


        // Tooltip para itens bloqueados na LOCK tab — apenas armazena o estado em campos.
        // O tooltip é renderizado no final de render() em posição absoluta de tela,
        // garantindo que fique SEMPRE à frente de todos os painéis da receita.
        if (activeTab == Tab.LOCK && hoverRow >= 0 && hoverRow < filteredRecipes.size()) {
            pendingLockTooltip = "  " + Component.translatable("gui.zandercore.browser.locked.tooltip").getString();
            pendingTooltipX = mx + 12;
            pendingTooltipY = my - 4;
        } else {
            pendingLockTooltip = null;
        }

        // Empty state (texto estático, não precisa de scissor)
        if (filteredRecipes.isEmpty()) {
            String msg = switch (activeTab) {
                case UNLOCK    -> Component.translatable("gui.zandercore.browser.empty.unlock").getString();
                case LOCK      -> Component.translatable("gui.zandercore.browser.empty.lock").getString();
                case FAVORITES -> Component.translatable("gui.zandercore.browser.empty.favorites").getString();
            };
            int textX = px + (LEFT_W - font.width(msg)) / 2;
            int textY = py + computedPanelH / 2 - 4;
            g.drawString(font, msg, textX, textY, C_TEXT_DIM, false);
        }
    }

    /**
     * The same rectangle is rebuilt in updateHoverStates for hover; both must change together.
     */
    private void renderBackButton(GuiGraphics g, int mx, int my) {
        int bx = px + PAD;
        int by = py + computedPanelH - BTN_H - PAD;
        int bw = LEFT_W - PAD * 2;

        int col = hoverBack ? C_BTN_BACK_HOVER : C_BTN_BACK;
        g.fill(bx, by, bx + bw, by + BTN_H, col);
        drawBorder(g, bx, by, bw, BTN_H, 0xFF3A3A52);

        String label = Component.translatable("gui.zandercore.browser.btn.back").getString();
        int lx = bx + (bw - font.width(label)) / 2;
        g.drawString(font, label, lx, by + (BTN_H - 8) / 2, C_TEXT_DIM, false);
    }

    /**
     * Tabs are always drawn; the area below shows either the selected recipe or a hint.
     */
    private void renderRightPanel(GuiGraphics g, int mx, int my) {
        renderTabs(g, mx, my);
        if (selectedRecipe != null) {
            renderRecipeDetails(g, mx, my);
        } else {
            renderNoSelection(g);
        }
    }

    /**
     * Three equal tabs of 226 / 3 = 75 pixels; hoverTab is set here from the mouse position and
     * read by mouseClicked. The label order must match Tab.values().
     */
    private void renderTabs(GuiGraphics g, int mx, int my) {
        int rx    = px + LEFT_W + DIVIDER;
        int tabW  = RIGHT_W / 3;
        Tab[] tabs = Tab.values();
        String[] labels = {
            Component.translatable("gui.zandercore.browser.tab.unlock").getString(),
            Component.translatable("gui.zandercore.browser.tab.lock").getString(),
            Component.translatable("gui.zandercore.browser.tab.favorites").getString()
        };

        hoverTab = -1;
        for (int i = 0; i < 3; i++) {
            int tx = rx + i * tabW;
            int ty = py;
            boolean isActive = (tabs[i] == activeTab);
            boolean isHover  = mx >= tx && mx < tx + tabW && my >= ty && my < ty + TAB_H;
            if (isHover) hoverTab = i;

            int bgColor = isActive ? C_TAB_ACTIVE : (isHover ? C_TAB_HOVER : C_TAB_INACTIVE);
            g.fill(tx, ty, tx + tabW, ty + TAB_H, bgColor);

            // Bottom accent line — só em tabs inativas
            if (!isActive) {
                g.fill(tx, ty + TAB_H - 1, tx + tabW, ty + TAB_H, C_TAB_BORDER);
            }

            // Separador vertical entre tabs
            if (i > 0) {
                g.fill(tx, ty + 2, tx + 1, ty + TAB_H - 2, C_DIVIDER);
            }

            String label = labels[i];
            int labelColor = isActive ? C_TEXT : C_TEXT_DIM;
            g.drawString(font, label, tx + (tabW - font.width(label)) / 2, ty + (TAB_H - 8) / 2, labelColor, false);
        }

        // Linha de separação abaixo das tabs — conecta visualmente à área do conteúdo
        g.fill(rx, py + TAB_H, px + PANEL_W, py + TAB_H + 1, C_DIVIDER);
    }

    /**
     * Draws the scrolling title, pattern and materials inside a scissor and a vertical translate,
     * then the fixed bottom controls outside both.
     */
    private void renderRecipeDetails(GuiGraphics g, int mx, int my) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || selectedRecipe == null) return;

        int rx = px + LEFT_W + DIVIDER + PAD;
        int ry = py + TAB_H + PAD;
        int rW = RIGHT_W - PAD * 2;
        // Espaço útil entre as tabs e os botões inferiores (usa computedPanelH expandida)
        int contentAreaH = computedPanelH - TAB_H - BTN_H - PAD * 3;

        // ── Área scrollável (material list) — clipped ──
        g.enableScissor(rx - PAD, ry, rx + rW + PAD, ry + contentAreaH);
        g.pose().pushPose();
        // Content moves up by the scroll amount while the scissor keeps it inside the content
        // area.
        g.pose().translate(0, -rightSmoothScroll, 0);

        try {
            ItemStack result = selectedRecipe.getResultItem(mc.level.registryAccess());
            String name = result.getHoverName().getString();
            // Trunca nome se maior que o espaço disponível
            if (font.width(name) > rW - 20) {
                name = font.plainSubstrByWidth(name, rW - 24) + "…";
            }
            g.renderFakeItem(result, rx, ry);
            g.drawString(font, name, rx + 20, ry + (16 - 8) / 2, C_TEXT_TITLE, false);

            int contentY = ry + 22; // depois do ícone do item de título

            // ── Recipe pattern grid ──
            contentY = renderRecipePattern(g, rx, contentY, rW);

            contentY += 4;

            // ── Materials list — header + rows ──
            renderMaterialsList(g, rx, contentY, rW);

        } catch (Exception e) {
            // ignore
        }

        // Pop and scissor removal must come before the bottom controls or they would scroll and be
        // clipped.
        g.pose().popPose();
        g.disableScissor();

        // ── Bottom controls (fixos — fora do scissor) ──
        renderBottomControls(g, mx, my, rx, rW);
    }

    /**
     * Draws the 3x3 pattern as the table would lay it out, an arrow, and the result; returns the y
     * just below the grid plus 4, or y unchanged when there is no level, no selection or no
     * layout.
     */
    private int renderRecipePattern(GuiGraphics g, int x, int y, int maxW) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || selectedRecipe == null) return y;

        // The pattern laid onto the 3x3 grid as the table takes it; none when it fits no offset.
        Ingredient[] ingredients = JeiRecipeLayoutHelper.expandToTable(selectedRecipe, CompressionMenu.RECIPE_CELLS);
        if (ingredients == null) return y;

        // Posições intencionalmente vazias no padrão
        final Set<Integer> INACTIVE_CELLS = Set.of(3, 5);

        int cellSize = 22;
        int cols = 3, rows = 3;
        int gridW = cols * cellSize;
        int gridH = rows * cellSize;
        // Centers the 66-pixel grid; with a width of 214 it starts 74 pixels in.
        int gridX = x + (maxW - gridW) / 2;
        int gridY = y;

        // Fundo do painel inteiro
        g.fill(gridX - 2, gridY - 2, gridX + gridW + 2, gridY + gridH + 2, 0xFF080810);
        drawBorder(g, gridX - 2, gridY - 2, gridW + 4, gridH + 4, C_PANEL_BORDER);

        for (int idx = 0; idx < 9; idx++) {
            // Row-major order: index 5 is column 2, row 1.
            int col = idx % 3, row = idx / 3;
            int cx = gridX + col * cellSize;
            int cy = gridY + row * cellSize;
            boolean inactive = INACTIVE_CELLS.contains(idx);

            // Cell background
            if (inactive) {
                g.fill(cx + 1, cy + 1, cx + cellSize - 1, cy + cellSize - 1, 0xFF060608);
            } else {
                g.fill(cx, cy, cx + cellSize, cy + cellSize, 0xFF0F0F18);
                g.fill(cx + 1, cy + 1, cx + cellSize - 1, cy + cellSize - 1, 0xFF191926);
                drawBorder(g, cx, cy, cellSize, cellSize, 0xFF252535);
            }

            // Render ingredient (first ingredient for this slot index)
            if (!inactive) {
                Ingredient ing = ingredients[idx];
                if (!ing.isEmpty()) {
                    ItemStack[] items = ing.getItems();
                    if (items.length > 0) {
                        int itemX = cx + (cellSize - 16) / 2;
                        int itemY = cy + (cellSize - 16) / 2;
                        // Only the first item of each ingredient is shown.
                        g.renderFakeItem(items[0], itemX, itemY);
                    }
                }
            }
        }

        // Arrow + result preview
        int arrowX = gridX + gridW + 6;
        // Vertically centers the arrow on the middle row: 22 + (22 - 7) / 2 = 29 pixels below the
        // grid top.
        int arrowY = gridY + cellSize + (cellSize - 7) / 2;
        g.drawString(font, "→", arrowX, arrowY, C_TEXT_DIM, false);

        ItemStack result;
        try { result = selectedRecipe.getResultItem(mc.level.registryAccess()); }
        catch (Exception e) { result = ItemStack.EMPTY; }

        if (!result.isEmpty()) {
            int resX = arrowX + font.width("→") + 4;
            int resY = gridY + cellSize;
            g.fill(resX - 1, resY - 1, resX + cellSize + 1, resY + cellSize + 1, 0xFF0F0F18);
            drawBorder(g, resX - 1, resY - 1, cellSize + 2, cellSize + 2, 0xFF364870);
            int itemX = resX + (cellSize - 16) / 2;
            int itemY = resY + (cellSize - 16) / 2;
            g.renderFakeItem(result, itemX, itemY);
        }

        // Grid top plus 66 plus 4, which with the caller's extra 4 gives the 74 counted in
        // computeTotalRightContentHeight.
        return gridY + gridH + 4; // next Y after pattern
    }

    /**
     * Section 1 lists the recipe's direct ingredients scaled by selectedQty with what the player
     * holds; section 2 lists the cached breakdown, only when some direct ingredient is not
     * vanilla.
     */
    private int renderMaterialsList(GuiGraphics g, int x, int y, int maxW) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return y;

        // Materiais diretos (1 nível abaixo do resultado)
        Map<Item, Integer> direct = getDirectIngredients();
        if (direct.isEmpty()) return y;

        Map<Item, Integer> playerInv = countPlayerInventory(mc);
        // When every direct ingredient is vanilla there is nothing to break down, so section 2 is
        // skipped.
        boolean allVanilla = direct.keySet().stream().allMatch(CompressionRecipeBookScreen::isVanilla);

        // ── 2 colunas: [ ● 8× nome ]  ·  [ quantidade no inventário ]
        int colRightW = 42;
        // With a width of 214 the name column is 214 - 42 - 4 = 168 pixels.
        int colLeftW  = maxW - colRightW - 4;

        // ── Seção 1: Materiais diretos ──
        y += 4;
        String qtyLabel = Component.translatable("gui.zandercore.browser.materials.needed", selectedQty).getString();
        g.drawString(font, qtyLabel, x, y, C_TEXT_DIM, false);
        String haveLabel = Component.translatable("gui.zandercore.browser.materials.have").getString();
        g.drawString(font, haveLabel, x + colLeftW + 4, y, C_TEXT_DIM, false);
        y += 11;

        for (Map.Entry<Item, Integer> entry : direct.entrySet()) {
            Item item = entry.getKey();
            // For a plain item in 3 slots at quantity 2, needed is 6 and ok means holding 6 or
            // more; for a mould with 64 uses it shows ceil(6 / 64) = 1 mould while ok needs 6
            // remaining uses.
            int needed = calcNeeded(item, entry.getValue(), selectedQty);
            int have = playerInv.getOrDefault(item, 0);
            // "Have" turns green once it covers the scaled amount. For moulds it is compared in
            // uses, one per slot and craft, while "needed" shows whole moulds.
            boolean ok = have >= (item instanceof CompressedMoldItem ? entry.getValue() * selectedQty : needed);
            boolean isCustom = !isVanilla(item);

            // Bullet: ● vanilla, ◆ custom
            String bullet = isCustom ? "◆" : "●";
            String name = item.getDefaultInstance().getHoverName().getString();
            String left = bullet + " " + needed + "× " + name;
            // Trunca para caber na coluna esquerda
            if (font.width(left) > colLeftW - 2) {
                left = font.plainSubstrByWidth(left, colLeftW - 6) + "…";
            }

            int colLeft = isCustom ? C_CUSTOM : C_VANILLA;
            int colRight = ok ? 0xFF70C870 : 0xFFCC4444;

            g.drawString(font, left, x + 2, y, colLeft, false);

            String right = have + "×";
            // Right-aligned against the panel's inner edge, in green or red by ok.
            g.drawString(font, right, x + maxW - font.width(right) - 2, y, colRight, false);
            y += 10;
        }

        // ── Seção 2: Breakdown total ──
        // Only shows when allVanilla is false AND cachedMaterials has conversions resolved.
        if (!allVanilla && cachedMaterials != null) {
            // Both maps empty means the calculator found nothing to expand, so no header or
            // separator is drawn.
            boolean hasConv = !cachedMaterials.vanillaItems.isEmpty()
                    || !cachedMaterials.customItems.isEmpty();
            if (hasConv) {
                y += 4;
                g.fill(x, y, x + maxW, y + 1, C_SEPARATOR);
                y += 3;

                // Header
                String convTitle = Component.translatable("gui.zandercore.browser.materials.vanilla_breakdown").getString();
                g.drawString(font, convTitle, x, y, C_TEXT_DIM, false);
                y += 11;

                // Combina vanillaItems + customItems do cache atual
                // Ordena: vanilla primeiro, depois custom
                List<Map.Entry<Item, Integer>> convEntries = new ArrayList<>();
                convEntries.addAll(cachedMaterials.vanillaItems.entrySet());
                convEntries.addAll(cachedMaterials.customItems.entrySet());

                for (Map.Entry<Item, Integer> entry : convEntries) {
                    Item item = entry.getKey();
                    // The cache was computed for one craft, so scaling happens here with the
                    // current quantity.
                    int needed = calcNeeded(item, entry.getValue(), selectedQty);
                    int have = playerInv.getOrDefault(item, 0);
                    boolean ok = have >= (item instanceof CompressedMoldItem ? entry.getValue() * selectedQty : needed);
                    boolean isCustom = !isVanilla(item);

                    String bullet = isCustom ? "◆" : "●";
                    String name = item.getDefaultInstance().getHoverName().getString();
                    String left = bullet + " " + needed + "× " + name;
                    if (font.width(left) > colLeftW - 2) {
                        left = font.plainSubstrByWidth(left, colLeftW - 6) + "…";
                    }

                    // Vanilla: verde-acinzentado; custom: laranja escuro
                    int col = isCustom ? 0xFFB08050 : 0xFF78AA78;
                    g.drawString(font, left, x + 2, y, col, false);

                    String right = have + "×";
                    int colRight = ok ? 0xFF5AAA5A : 0xFFAA3333;
                    g.drawString(font, right, x + maxW - font.width(right) - 2, y, colRight, false);
                    y += 10;
                }
            }
        }

        return y;
    }

    /**
     * Calcula quantas unidades de {@code item} são necessárias.
     * CompressedMoldItem é reutilizável: precisa de ceil(slots × qty / maxUses) unidades.
     * Demais itens são consumidos 1-por-1, então slots × qty são necessários.
     */
    private static int calcNeeded(Item item, int slotCount, int qty) {
        // A mould with no positive max damage counts as one, whatever the quantity.
        if (item instanceof CompressedMoldItem) {
            int maxUses = item.getDefaultInstance().getMaxDamage();
            if (maxUses <= 0) return 1;
            return (int) Math.ceil((double)(slotCount * qty) / maxUses);
        }
        return slotCount * qty;
    }

    /**
     * Conta os itens no inventário do jogador.
     * CompressedMoldItem conta seus usos restantes em vez da
     * contagem de inventário.
     */
    private static Map<Item, Integer> countPlayerInventory(Minecraft mc) {
        Map<Item, Integer> counts = new HashMap<>();
        if (mc.player == null) return counts;
        // Only the main inventory list is read; empty stacks are skipped, and with no player the
        // map stays empty.
        for (ItemStack stack : mc.player.getInventory().items) {
            if (stack.isEmpty()) continue;
            int effective;
            // Mould stacks count their remaining uses instead of the stack size. Stacks of the same
            // item are summed. Only the main inventory list is scanned.
            if (stack.getItem() instanceof CompressedMoldItem moldItem) {
                effective = moldItem.getRemainingUses(stack);
            } else {
                effective = stack.getCount();
            }
            counts.merge(stack.getItem(), effective, Integer::sum);
        }
        return counts;
    }

    /**
     * Vanilla means the item's registry namespace is "minecraft"; an item whose key lookup throws
     * is treated as vanilla and so gets the green bullet.
     */
    private static boolean isVanilla(Item item) {
        try {
            return "minecraft".equals(item.builtInRegistryHolder().key().location().getNamespace());
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Left to right: minus, quantity, plus and star, with Select right-aligned. With rx at px +
     * 140, minus spans 140–154, the number 156–180, plus 182–196 and the star 202–218;
     * updateHoverStates rebuilds the same boxes.
     */
    private void renderBottomControls(GuiGraphics g, int mx, int my, int rx, int rW) {
        int bottomY = py + computedPanelH - BTN_H - PAD;

        // Qty −
        int qtyX = rx;
        int qtyBtnW = 14;
        int qtyNumW = 24;
        int col = hoverQtyMinus ? C_BTN_HOVER : C_BTN;
        g.fill(qtyX, bottomY, qtyX + qtyBtnW, bottomY + BTN_H, col);
        drawBorder(g, qtyX, bottomY, qtyBtnW, BTN_H, C_PANEL_BORDER);
        g.drawString(font, "−", qtyX + (qtyBtnW - font.width("−")) / 2, bottomY + (BTN_H - 8) / 2, C_TEXT, false);

        // Qty display
        int numX = qtyX + qtyBtnW + 2;
        g.fill(numX, bottomY, numX + qtyNumW, bottomY + BTN_H, C_QTY_BG);
        drawBorder(g, numX, bottomY, qtyNumW, BTN_H, C_PANEL_BORDER);
        String qtyStr = String.valueOf(selectedQty);
        g.drawString(font, qtyStr, numX + (qtyNumW - font.width(qtyStr)) / 2, bottomY + (BTN_H - 8) / 2, C_TEXT, false);

        // Qty +
        int plusX = numX + qtyNumW + 2;
        col = hoverQtyPlus ? C_BTN_HOVER : C_BTN;
        g.fill(plusX, bottomY, plusX + qtyBtnW, bottomY + BTN_H, col);
        drawBorder(g, plusX, bottomY, qtyBtnW, BTN_H, C_PANEL_BORDER);
        g.drawString(font, "+", plusX + (qtyBtnW - font.width("+")) / 2, bottomY + (BTN_H - 8) / 2, C_TEXT, false);

        // Star (favorite)
        int starX = plusX + qtyBtnW + 6;
        int starW = 16;
        // Reads the favourite state every frame, so a toggle shows at once.
        boolean isFav = FavoriteRecipesManager.getInstance().isFavorite(getRecipeId(selectedRecipe));
        int starColor = isFav ? C_STAR_ON : C_STAR_OFF;
        g.fill(starX, bottomY, starX + starW, bottomY + BTN_H, 0xFF141420);
        drawBorder(g, starX, bottomY, starW, BTN_H, C_PANEL_BORDER);
        // Both glyphs are centered using the filled star's width.
        g.drawString(font, isFav ? "★" : "☆", starX + (starW - font.width("★")) / 2, bottomY + (BTN_H - 8) / 2, starColor, false);

        // Select button (flex right)
        String selLabel = Component.translatable("gui.zandercore.browser.btn.select").getString();
        // Button width follows the translated label with 6 pixels of padding on each side.
        int selW = font.width(selLabel) + 12;
        int selX = rx + rW - selW;
        col = hoverSelect ? C_BTN_HOVER : C_BTN;
        g.fill(selX, bottomY, selX + selW, bottomY + BTN_H, col);
        drawBorder(g, selX, bottomY, selW, BTN_H, 0xFF4A7AAA);
        g.drawString(font, selLabel, selX + 6, bottomY + (BTN_H - 8) / 2, C_TEXT, false);
    }

    /**
     * Two hint lines centered in the right panel below the tabs, at 10 and 0 pixels above the
     * center.
     */
    private void renderNoSelection(GuiGraphics g) {
        int cx = px + LEFT_W + DIVIDER + RIGHT_W / 2;
        int cy = py + TAB_H + (computedPanelH - TAB_H) / 2;
        String[] lines = {
            Component.translatable("gui.zandercore.browser.no_selection.line1").getString(),
            Component.translatable("gui.zandercore.browser.no_selection.line2").getString()
        };
        for (int i = 0; i < lines.length; i++) {
            g.drawString(font, lines[i], cx - font.width(lines[i]) / 2, cy + (i - 1) * 10, C_TEXT_DIM, false);
        }
    }

    // ── Hover state update ────────────────────────────────────────────────
    private void updateHoverStates(int mx, int my) {
        // Back button
        int bx = px + PAD;
        int by = py + computedPanelH - BTN_H - PAD;
        int bw = LEFT_W - PAD * 2;
        hoverBack = mx >= bx && mx < bx + bw && my >= by && my < by + BTN_H;

        // List hoverRow calculado em renderRecipeList com smoothScroll (dentro do scissor)

        // Right panel bottom controls
        if (selectedRecipe != null) {
            int rx = px + LEFT_W + DIVIDER + PAD;
            int rW = RIGHT_W - PAD * 2;
            int bottomY = py + computedPanelH - BTN_H - PAD;

            int qtyX = rx;
            int qtyBtnW = 14;
            int qtyNumW = 24;
            int plusX = qtyX + qtyBtnW + 2 + qtyNumW + 2;
            int starX = plusX + qtyBtnW + 6;
            int starW = 16;

            hoverQtyMinus = mx >= qtyX && mx < qtyX + qtyBtnW && my >= bottomY && my < bottomY + BTN_H;
            hoverQtyPlus = mx >= plusX && mx < plusX + qtyBtnW && my >= bottomY && my < bottomY + BTN_H;
            hoverStar = mx >= starX && mx < starX + starW && my >= bottomY && my < bottomY + BTN_H;

            String selLabel = Component.translatable("gui.zandercore.browser.btn.select").getString();
            int selW = font.width(selLabel) + 12;
            int selX = rx + rW - selW;
            hoverSelect = mx >= selX && mx < selX + selW && my >= bottomY && my < bottomY + BTN_H;
        } else {
            // With no selection these controls are not drawn, so their flags are cleared to keep
            // clicks from reaching them.
            hoverQtyMinus = hoverQtyPlus = hoverStar = hoverSelect = false;
        }
    }

    // ── Input ─────────────────────────────────────────────────────────────
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int mx = (int) mouseX, my = (int) mouseY;

        // Back button
        if (hoverBack) {
            Minecraft.getInstance().setScreen(parentScreen);
            return true;
        }

        // Tabs
        if (hoverTab >= 0) {
            Tab[] tabs = Tab.values();
            // Clicking the active tab does nothing but still consumes the click.
            if (hoverTab < tabs.length && tabs[hoverTab] != activeTab) {
                activeTab = tabs[hoverTab];
                selectedRecipe = null;
                selectedRow = -1;
                cachedMaterials = null;
                refreshFilteredList();
            }
            return true;
        }

        // Recipe list — usa smoothScroll para acertar a linha correta durante animação
        int listAbsY = py + listY;
        // Same row math as renderRecipeList, so the clicked row is the one drawn under the mouse
        // mid-animation.
        if (mx >= px && mx < px + LEFT_W && my >= listAbsY && my < listAbsY + listH) {
            float relYSmooth = (my - listAbsY) + (smoothScroll - (int) smoothScroll) * ROW_H;
            int relRow = (int)(relYSmooth / ROW_H);
            int absIdx = relRow + (int) smoothScroll;
            if (absIdx >= 0 && absIdx < filteredRecipes.size()) {
                // Locked recipes cannot be selected, but the click is still consumed.
                if (activeTab == Tab.LOCK) {
                    return true; // blocked — no selection
                }
                // Clicking the selected row again clears the selection.
                if (absIdx == selectedRow) {
                    // Deselect
                    selectedRecipe = null;
                    selectedRow = -1;
                    cachedMaterials = null;
                } else {
                    selectedRecipe = filteredRecipes.get(absIdx);
                    selectedRow = absIdx;
                    // Sincroniza qty com o valor atual da GUI da CompressionScreen
                    selectedQty = parentScreen.getCurrentRecipeCount();
                    if (selectedQty <= 0) selectedQty = 1;
                    // CompressedMold é reutilizável — qty sempre 1
                        if (isMoldResult(selectedRecipe)) selectedQty = 1;
                    rightTargetScroll = 0;
                    rightSmoothScroll = 0f;
                    // Filled before the next render so the panel height already includes the
                    // breakdown rows.
                    updateCachedMaterials();
                }
            }
            return true;
        }

        // Bottom controls (only when a recipe is selected)
        if (selectedRecipe != null) {
            // Minus stops at 1; plus stops at 64, or at 1 when the result is a mould.
            if (hoverQtyMinus) { if (selectedQty > 1) selectedQty--; return true; }
            if (hoverQtyPlus)  {
                int maxQty = isMoldResult(selectedRecipe) ? 1 : 64;
                if (selectedQty < maxQty) selectedQty++;
                return true;
            }
            if (hoverStar) {
                FavoriteRecipesManager.getInstance().toggle(getRecipeId(selectedRecipe));
                // On the Favorites tab an unfavourited recipe drops out of the list, which also
                // clears the selection.
                if (activeTab == Tab.FAVORITES) refreshFilteredList();
                return true;
            }
            if (hoverSelect) { onSelectRecipe(); return true; }
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Left panel scroll
        if (mouseX >= px && mouseX < px + LEFT_W + DIVIDER) {
            int visibleRows = listH / ROW_H;
            int maxScroll   = Math.max(0, filteredRecipes.size() - visibleRows);
            // Scroll linha por linha — suavização via smoothScroll em renderRecipeList
            if (scrollY > 0) targetScroll = Math.max(0, targetScroll - 1);
            else             targetScroll = Math.min(maxScroll, targetScroll + 1);
            return true;
        }

        // Right panel scroll
        int rx = px + LEFT_W + DIVIDER;
        if (mouseX >= rx && mouseX < px + PANEL_W && selectedRecipe != null) {
            int contentH  = computeTotalRightContentHeight();
            // With the base height, content of 22 + 74 + 55 = 151 against 188 visible gives max(0,
            // 151 - 188 + 6) = 0, so the panel does not scroll.
            int availableH = computedPanelH - TAB_H - BTN_H - PAD * 3;
            int maxRScroll = Math.max(0, contentH - availableH + PAD);
            if (scrollY > 0) rightTargetScroll = Math.max(0, rightTargetScroll - 10);
            else             rightTargetScroll = Math.min(maxRScroll, rightTargetScroll + 10);
            return true;
        }

        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Let the search box handle keys
        if (searchBox != null && searchBox.keyPressed(keyCode, scanCode, modifiers)) return true;
        // ESC goes back
        if (keyCode == 256) {
            Minecraft.getInstance().setScreen(parentScreen);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (searchBox != null && searchBox.charTyped(c, modifiers)) return true;
        return super.charTyped(c, modifiers);
    }

    // ── Actions ───────────────────────────────────────────────────────────

    private void onSelectRecipe() {
        if (selectedRecipe == null || minecraft == null || minecraft.level == null) return;

        ItemStack result;
        try {
            result = selectedRecipe.getResultItem(minecraft.level.registryAccess()).copy();
        } catch (Exception e) {
            return;
        }

        // Envia o item selecionado ao servidor
        ModNetworking.sendToServer(new SetPhantomItemPacket(result));

        // Repassa a seleção à CompressionScreen e volta para ela
        parentScreen.selectFromBrowser(result, selectedQty);
        minecraft.execute(() -> minecraft.setScreen(parentScreen));
    }

    /** Verifica se a receita produz CompressedMoldItem. */
    private boolean isMoldResult(CraftingRecipe recipe) {
        if (recipe == null || minecraft == null || minecraft.level == null) return false;
        try {
            return recipe.getResultItem(minecraft.level.registryAccess())
                         .getItem() instanceof CompressedMoldItem;
        } catch (Exception e) { return false; }
    }

    /**
     * Computes for a quantity of 1 with the recipe's id; null when nothing is selected or no level
     * is loaded.
     */
    private void updateCachedMaterials() {
        if (selectedRecipe == null || minecraft == null || minecraft.level == null) {
            cachedMaterials = null;
            return;
        }
        RecipeManager rm = minecraft.level.getRecipeManager();
        cachedMaterials = RecipeIngredientCalculator.calculate(selectedRecipe, getRecipeId(selectedRecipe), 1, rm);
    }

    /** Recalcula computedPanelH conforme a receita selecionada. */
    private void updateComputedPanelH() {
        if (selectedRecipe == null) { computedPanelH = PANEL_H; return; }
        // altura fixa (título + padrão + controles) + materiais
        int needed = 148 + computeMaterialsHeight();
        // Falls back to the screen's own height when no client instance is set.
        int screenH = minecraft != null ? minecraft.getWindow().getGuiScaledHeight() : height;
        int maxH = Math.max(PANEL_H, screenH - py - 5);  // mínimo 5px de respiro
        computedPanelH = Math.max(PANEL_H, Math.min(needed, maxH));
    }

    /** Altura da seção de materiais (seção 1 + separador + seção 2 se houver). */
    private int computeMaterialsHeight() {
        Map<Item, Integer> direct = getDirectIngredients();
        if (direct.isEmpty()) return 0;
        int h = 15 + direct.size() * 10;
        boolean allVanilla = direct.keySet().stream().allMatch(CompressionRecipeBookScreen::isVanilla);
        if (!allVanilla && cachedMaterials != null) {
            int convRows = cachedMaterials.vanillaItems.size() + cachedMaterials.customItems.size();
            if (convRows > 0) h += 23 + convRows * 10; // separador + header + rows
        }
        return h;
    }

    /** Altura total do conteúdo da rightbar (para cálculo de scroll). */
    private int computeTotalRightContentHeight() {
        if (selectedRecipe == null) return 0;
        int h = 22;                               // nameRow + gap
        h += 74;                                  // padrão da receita + margens
        h += computeMaterialsHeight();
        return h;
    }

    /**
     * Retorna mapa de ingredientes diretos (1 nível abaixo do resultado).
     * Sempre usa recipe.getIngredients() — sem expansão para vanilla.
     */
    private Map<Item, Integer> getDirectIngredients() {
        if (selectedRecipe == null) return Collections.emptyMap();
        Map<Item, Integer> result = new LinkedHashMap<>();
        for (Ingredient ing : selectedRecipe.getIngredients()) {
            if (ing.isEmpty()) continue;
            ItemStack[] items = ing.getItems();
            if (items.length == 0) continue;
            Item item = items[0].getItem();
            result.merge(item, 1, Integer::sum);
        }
        return result;
    }

    // ── Helpers ───────────────────────────────────────────────────────────
    private static void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.fill(x, y, x + w, y + 1, color);       // top
        g.fill(x, y + h - 1, x + w, y + h, color); // bottom
        g.fill(x, y, x + 1, y + h, color);        // left
        g.fill(x + w - 1, y, x + w, y + h, color); // right
    }

    /**
     * Reads the parent's quantity each call; nothing is cached here.
     */
    public int  getParentRecipeCount() { return parentScreen.getCurrentRecipeCount(); }

    /**
     * False keeps the game running while this screen is open in single player.
     */
    @Override public boolean isPauseScreen() { return false; }
}
