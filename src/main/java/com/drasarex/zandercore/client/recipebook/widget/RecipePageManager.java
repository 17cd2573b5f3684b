/*
 * Holds the recipe book's entries and narrows them by unlock flag, lowercase search text and an
 * optional craftable-only check, then serves them twenty at a time on a 5 by 4 grid for drawing,
 * tooltips and clicks. applyFilters rebuilds the filtered list and page count after each change to
 * the list, search or filter, and again at the start of every render, so craftability follows the
 * live inventory. A click on a craftable cell fills the menu's grid through RecipeFillerHelper,
 * and repeated clicks on the same recipe raise the amount. A click on an uncraftable cell sets a
 * ghost recipe instead. Shift-clicks, ghost clicks, filter toggles and page scrolls reset the
 * click streak.
 */
package com.drasarex.zandercore.client.recipebook.widget;

import com.drasarex.zandercore.client.recipebook.RecipeFillerHelper;
import com.drasarex.zandercore.client.recipebook.RecipeUnlockTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;

public class RecipePageManager {

    /**
     * Page size must equal GRID_COLS times GRID_ROWS: cells are laid out from index % GRID_COLS
     * and index / GRID_COLS, so a larger page would draw rows below the fourth.
     */
    private static final int RECIPES_PER_PAGE = 20; // 5 columnas x 4 filas
    private static final int GRID_COLS = 5;
    private static final int GRID_ROWS = 4;
    /**
     * Serves as both the cell size and the step between cells. Index 7 lands in column 7 % 5 = 2,
     * row 7 / 5 = 1, at bookX + 11 + 50 and bookY + 31 + 25.
     */
    private static final int RECIPE_BUTTON_SIZE = 25;
    private static final int GRID_START_X = 11;
    private static final int GRID_START_Y = 31;

    private static final ResourceLocation RECIPE_BOOK_TEXTURE = new ResourceLocation(
            "minecraft", "textures/gui/recipe_book.png"
    );
    // Coordenadas en el sprite sheet para recetas CRAFTEABLES
    private static final int CRAFTABLE_UV_X = 29;
    private static final int CRAFTABLE_UV_Y = 206;
    // Coordenadas en el sprite sheet para recetas NO CRAFTEABLES
    private static final int UNCRAFTABLE_UV_X = 54;
    private static final int UNCRAFTABLE_UV_Y = 206;
    // Tamaño de cada bloque en la textura
    private static final int BUTTON_TEXTURE_SIZE = 25;
    /**
     * Every loaded entry, locked or not; each applyFilters replaces filteredRecipes with a new
     * list rather than editing it.
     */
    private List<RecipeEntry> allRecipes = new ArrayList<>();
    private List<RecipeEntry> filteredRecipes = new ArrayList<>();
    /**
     * Zero-based and clamped into range by applyFilters; totalPages is at least 1 once filters
     * have run.
     */
    private int currentPage = 0;
    private int totalPages = 0;
    private boolean showOnlyCraftable = false;
    private String searchQuery = "";
    private AbstractContainerMenu menu;
    /**
     * Set when an uncraftable recipe is clicked and cleared by a real fill or a filter toggle; the
     * widget reads it through getGhostRecipe.
     */
    private CraftingRecipe ghostRecipe = null;
    /**
     * Together with clickCount, tracks consecutive plain clicks on one recipe so that each extra
     * click asks for one more craft.
     */
    private CraftingRecipe lastClickedRecipe = null;
    private int clickCount = 0;


    public void setMenu(AbstractContainerMenu menu) {
        this.menu = menu;
    }

    /**
     * Unlock flags are read from the tracker only once here. currentPage survives a reload but is
     * clamped to the new page count.
     */
    public void setRecipes(List<CraftingRecipe> recipes, RecipeUnlockTracker tracker) {
        allRecipes.clear();
        for (CraftingRecipe recipe : recipes) {
            boolean unlocked = tracker.isUnlocked(recipe);
            allRecipes.add(new RecipeEntry(recipe, unlocked));
        }
        applyFilters();
    }

    /**
     * Lowercased once so applyFilters can match it against lowercased item names; an empty query
     * turns the search filter off.
     */
    public void setSearchQuery(String query) {
        this.searchQuery = query.toLowerCase();
        applyFilters();
    }

    /**
     * Besides flipping the filter, clears the ghost recipe and the click streak, since the set of
     * visible recipes changes.
     */
    public void toggleCraftableFilter() {
        showOnlyCraftable = !showOnlyCraftable;
        ghostRecipe = null;
        lastClickedRecipe = null;
        clickCount = 0;
        applyFilters();
    }

    public boolean isShowingOnlyCraftable() {
        return showOnlyCraftable;
    }

    // Método para establecer el estado del filtro desde fuera
    public void setShowOnlyCraftable(boolean value) {
        this.showOnlyCraftable = value;
        applyFilters();
    }

    public CraftingRecipe getGhostRecipe() {
        return ghostRecipe;
    }

    /**
     * Tests run in order. Locked entries are dropped first. The search then compares the query
     * with the result item's display name, so "iron" matches "Iron Ingot". The craftable check
     * runs last, if enabled. Without a player the craftable check is skipped, and every entry that
     * passed the search stays.
     */
    private void applyFilters() {
        Minecraft mc = Minecraft.m_91087_();


        Inventory playerInv = mc.f_91074_ != null ? mc.f_91074_.m_150109_() : null;

        filteredRecipes = allRecipes.stream()
                .filter(entry -> {
                    if (!entry.isUnlocked()) return false;

                    // Filtro de búsqueda
                    if (!searchQuery.isEmpty()) {
                        ItemStack result = entry.getRecipe().m_8043_(
                                mc.f_91073_ != null ? mc.f_91073_.m_9598_() : null
                        );
                        String itemName = result.m_41786_().getString().toLowerCase();
                        if (!itemName.contains(searchQuery)) return false;
                    }

                    if (showOnlyCraftable && playerInv != null) {
                        return canCraftRecipe(entry.getRecipe(), playerInv);
                    }

                    return true;
                })
                .collect(Collectors.toList());

        // Calcular páginas
        totalPages = (int) Math.ceil((double) filteredRecipes.size() / RECIPES_PER_PAGE);
        // 41 entries give ceil(41 / 20) = 3 pages, and an empty list gives 0, which is raised to
        // 1. If the view was on index 2 and only 15 entries remain, totalPages is 1 and
        // currentPage becomes min(2, 0) = 0.
        if (totalPages == 0) totalPages = 1;

        // Ajustar página actual si es necesario
        currentPage = Math.min(currentPage, Math.max(0, totalPages - 1));
    }

    /**
     * Counts how many slots need each distinct ingredient, then sums the counts of matching stacks
     * in the inventory's f_35974_ list for each one; any shortfall returns false. Matching stacks
     * are added together, so a need of 3 is met by two stacks of 2 but not by one. A recipe whose
     * ingredients are all empty needs nothing and counts as craftable.
     */
    private boolean canCraftRecipe(CraftingRecipe recipe, Inventory playerInv) {
        // Obtener todos los ingredientes de la receta
        List<Ingredient> ingredients = recipe.m_7527_();

        // Contar cuántos de cada ingrediente necesitamos
        Map<RecipeFillerHelper.IngredientKey, Integer> required = new HashMap<>();
        for (Ingredient ingredient : ingredients) {
            if (ingredient.m_43947_()) continue; // Saltar slots vacíos
            // Ingredients accepting the same items share a key, so three slots holding the same
            // item need 3 matching items in total.
            required.merge(new RecipeFillerHelper.IngredientKey(ingredient), 1, Integer::sum);
        }

        // Para cada tipo de ingrediente que necesitamos
        for (Map.Entry<RecipeFillerHelper.IngredientKey, Integer> entry : required.entrySet()) {
            Ingredient ingredient = entry.getKey().ingredient;
            int neededCount = entry.getValue();

            // Contar cuántos tenemos en el inventario
            int availableCount = 0;
            for (ItemStack stack : playerInv.f_35974_) {
                if (!stack.m_41619_() && ingredient.test(stack)) {
                    availableCount += stack.m_41613_();
                }
            }

            // Si no tenemos suficientes, no se puede craftear
            if (availableCount < neededCount) {
                return false;
            }
        }

        return true;
    }

    /**
     * Filters are re-applied first so the page reflects the current inventory and search. An empty
     * page draws a placeholder message and returns before the page indicator. Each cell's
     * background shows whether that recipe can be crafted right now, checked separately from the
     * craftable-only filter.
     */
    public void render(GuiGraphics graphics, int bookX, int bookY, int mouseX, int mouseY) {
        applyFilters();

        List<RecipeEntry> pageRecipes = getCurrentPageRecipes();
        Minecraft mc = Minecraft.m_91087_();
        Inventory playerInv = mc.f_91074_ != null ? mc.f_91074_.m_150109_() : null;

        if (pageRecipes.isEmpty()) {
            graphics.m_280056_(mc.f_91062_,
                    "No recipes", bookX + 50, bookY + 70, 0x404040, false);
            return;
        }

        for (int i = 0; i < pageRecipes.size(); i++) {
            int col = i % GRID_COLS;
            int row = i / GRID_COLS;
            int x = bookX + GRID_START_X + col * RECIPE_BUTTON_SIZE;
            int y = bookY + GRID_START_Y + row * RECIPE_BUTTON_SIZE;

            RecipeEntry entry = pageRecipes.get(i);

            // Verificar si se puede craftear ahora mismo
            boolean craftable = playerInv != null && canCraftRecipe(entry.getRecipe(), playerInv);

            renderRecipeButton(graphics, entry, x, y, mouseX, mouseY, mc, craftable);
        }

        // Indicador de página
        renderPageIndicator(graphics, bookX, bookY, mc);
    }

    /**
     * The cell background comes from the shared recipe-book texture, using the craftable or
     * uncraftable column the caller chose. The result item is drawn 4 right and 5 down inside the
     * 25-pixel cell, and an empty result leaves only the background.
     */
    private void renderRecipeButton(GuiGraphics graphics, RecipeEntry entry,
                                    int x, int y, int mouseX, int mouseY, Minecraft mc, boolean craftable) {
        boolean hovered = mouseX >= x && mouseX < x + RECIPE_BUTTON_SIZE
                && mouseY >= y && mouseY < y + RECIPE_BUTTON_SIZE;

        // Seleccionar el fondo según si es craftable o no
        int uvX = craftable ? CRAFTABLE_UV_X : UNCRAFTABLE_UV_X;
        int uvY = craftable ? CRAFTABLE_UV_Y : UNCRAFTABLE_UV_Y;

        // Renderizar el fondo del botón
        graphics.m_280218_(RECIPE_BOOK_TEXTURE, x, y, uvX, uvY,
                RECIPE_BUTTON_SIZE, RECIPE_BUTTON_SIZE);

        // Renderizar item
        ItemStack result = entry.getRecipe().m_8043_(mc.f_91073_.m_9598_());
        if (!result.m_41619_()) {
            graphics.m_280480_(result, x + 4, y + 5);
        }
    }

    /**
     * Shown only when there is more than one page, as a one-based text such as "2/3", centred on
     * bookX + 73 by subtracting half its width.
     */
    private void renderPageIndicator(GuiGraphics graphics, int bookX, int bookY, Minecraft mc) {
        if (totalPages <= 1) return;

        String pageText = (currentPage + 1) + "/" + totalPages;
        int textWidth = mc.f_91062_.m_92895_(pageText);
        graphics.m_280056_(mc.f_91062_, pageText,
                bookX + 73 - textWidth / 2, bookY + 141, 0x404040, false);
    }

    /**
     * Uses the same cell geometry as render and the list left by the last applyFilters; only the
     * hovered cell gets an item tooltip.
     */
    public void renderTooltip(GuiGraphics graphics, int bookX, int bookY, int mouseX, int mouseY) {
        List<RecipeEntry> pageRecipes = getCurrentPageRecipes();
        Minecraft mc = Minecraft.m_91087_();

        for (int i = 0; i < pageRecipes.size(); i++) {
            int col = i % GRID_COLS;
            int row = i / GRID_COLS;
            int x = bookX + GRID_START_X + col * RECIPE_BUTTON_SIZE;
            int y = bookY + GRID_START_Y + row * RECIPE_BUTTON_SIZE;

            if (mouseX >= x && mouseX < x + RECIPE_BUTTON_SIZE
                    && mouseY >= y && mouseY < y + RECIPE_BUTTON_SIZE) {

                RecipeEntry entry = pageRecipes.get(i);
                ItemStack result = entry.getRecipe().m_8043_(mc.f_91073_.m_9598_());

                if (!result.m_41619_()) {
                    graphics.m_280153_(mc.f_91062_, result, mouseX, mouseY);
                }
            }
        }
    }

    /**
     * Hit-tests the same cells as render and rechecks craftability at click time. A shift-click
     * fills as much as possible and ends the streak. A plain click on the same recipe as last time
     * adds one to the streak; any other recipe starts it at 1. The amount sent is the streak
     * capped by what the inventory plus the grid allow, so a fifth click with room for 3 asks for
     * 3. Without a menu, a hit cell is ignored and false is returned.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button,
                                int bookX, int bookY, MultiPlayerGameMode gameMode) {
        List<RecipeEntry> pageRecipes = getCurrentPageRecipes();
        Minecraft mc = Minecraft.m_91087_();
        Inventory playerInv = mc.f_91074_ != null ? mc.f_91074_.m_150109_() : null;

        for (int i = 0; i < pageRecipes.size(); i++) {
            int col = i % GRID_COLS;
            int row = i / GRID_COLS;
            int x = bookX + GRID_START_X + col * RECIPE_BUTTON_SIZE;
            int y = bookY + GRID_START_Y + row * RECIPE_BUTTON_SIZE;

            if (mouseX >= x && mouseX < x + RECIPE_BUTTON_SIZE
                    && mouseY >= y && mouseY < y + RECIPE_BUTTON_SIZE) {

                RecipeEntry entry = pageRecipes.get(i);
                boolean craftable = playerInv != null && canCraftRecipe(entry.getRecipe(), playerInv);

                if (craftable && menu != null) {
                    CraftingRecipe clickedRecipe = entry.getRecipe();
                    boolean shiftDown = Screen.m_96638_();

                    if (shiftDown) {
                        // SHIFT + CLIC = LLENAR AL MÁXIMO
                        RecipeFillerHelper.fillRecipe(clickedRecipe, menu, gameMode, true);
                        lastClickedRecipe = null;
                        clickCount = 0;
                    } else {
                        // CLIC NORMAL = CRAFTEAR CANTIDAD SEGÚN LOS CLICKS
                        if (isSameRecipe(clickedRecipe, lastClickedRecipe)) {
                            clickCount++;
                        } else {
                            lastClickedRecipe = clickedRecipe;
                            clickCount = 1;
                        }

                        // Calcular la cantidad real considerando el slot actual
                        int maxPossible = RecipeFillerHelper.calculateMaxCraftsIncludingGridPublic(
                                clickedRecipe.m_7527_(), clickedRecipe, mc.f_91074_.m_150109_(), menu);
                        int actualAmount = Math.min(clickCount, maxPossible);

                        RecipeFillerHelper.fillRecipeWithAmount(clickedRecipe, menu, gameMode, actualAmount);
                    }
                    // A real fill replaces any ghost shown earlier.
                    ghostRecipe = null;
                    return true;
                } else if (!craftable && menu != null) {
                    // The ghost stays until a real fill or a filter toggle, and setting it also
                    // ends the click streak.
                    ghostRecipe = entry.getRecipe();
                    RecipeFillerHelper.fillGhostRecipe(entry.getRecipe(), menu);
                    lastClickedRecipe = null;
                    clickCount = 0;
                    return true;
                }
            }
        }
        return false;
    }

    // Método helper para comparar recetas
    private boolean isSameRecipe(CraftingRecipe first, CraftingRecipe second) {
        if (first == null || second == null) return false;
        return first.m_6423_().equals(second.m_6423_());
    }

    /**
     * A positive delta goes back a page and a negative one goes forward, both clamped; a zero
     * delta returns false. With a single page nothing changes and the streak is kept; otherwise
     * any scroll ends the click streak.
     */
    public boolean mouseScrolled(double scrollDelta) {
        if (totalPages <= 1) return false;

        lastClickedRecipe = null;
        clickCount = 0;

        if (scrollDelta > 0) {
            currentPage = Math.max(0, currentPage - 1);
            return true;
        } else if (scrollDelta < 0) {
            currentPage = Math.min(totalPages - 1, currentPage + 1);
            return true;
        }
        return false;
    }

    /**
     * Returns a subList view of filteredRecipes. Because applyFilters swaps in a new list instead
     * of editing the old one, a view already handed out stays valid. With 41 entries, page index 2
     * runs from start 40 to end min(60, 41) = 41, so it holds one recipe.
     */
    private List<RecipeEntry> getCurrentPageRecipes() {
        if (filteredRecipes.isEmpty()) {
            return new ArrayList<>();
        }
        int start = currentPage * RECIPES_PER_PAGE;
        int end = Math.min(start + RECIPES_PER_PAGE, filteredRecipes.size());

        if (start >= filteredRecipes.size()) {
            return new ArrayList<>();
        }

        return filteredRecipes.subList(start, end);
    }
}
