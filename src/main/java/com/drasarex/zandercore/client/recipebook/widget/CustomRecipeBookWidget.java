/*
 * Shows a recipe-book panel next to a container screen: a search box, a craftable-only filter
 * button and a grid of recipes whose paging, drawing and clicks are handed to a RecipePageManager.
 * init loads the player's unlocked recipes of this widget's recipe type, restores that type's
 * filter and visibility from two static maps, computes the panel position and only then builds the
 * child widgets. Every input handler does nothing while the panel is hidden. A mouse click is
 * offered to the search box first, then the filter button, then the recipe grid. setMenu must be
 * called before grid clicks can reach the container.
 */
package com.drasarex.zandercore.client.recipebook.widget;

import com.mojang.blaze3d.systems.RenderSystem;
import com.drasarex.zandercore.DrasarexCore;
import com.drasarex.zandercore.client.recipebook.RecipeUnlockTracker;
import com.drasarex.zandercore.data.CustomRecipeBookDataProvider;
import com.drasarex.zandercore.registry.ModRecipeTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;

public class CustomRecipeBookWidget extends AbstractWidget {

    private static final ResourceLocation RECIPE_BOOK_LOCATION = ResourceLocation.fromNamespaceAndPath("minecraft",
            "textures/gui/recipe_book.png");
    /**
     * Static and keyed by recipe type, so the craftable-only choice outlives any one widget and is
     * shared by every widget built for the same type; while a type has no key, the page manager
     * keeps its own default.
     */
    private static final Map<RecipeType<?>, Boolean> FILTER_STATE = new HashMap<>();
    /**
     * Works like FILTER_STATE but holds open or closed; toggleVisibility writes it and init copies
     * it back into visible.
     */
    private static final Map<RecipeType<?>, Boolean> VISIBLE_STATE = new HashMap<>();
    private final Minecraft mc;
    private final RecipeType<CraftingRecipe> recipeType;
    private final RecipeUnlockTracker unlockTracker;
    private final RecipePageManager pageManager;

    /**
     * Decides both whether anything is drawn or handled and where updatePosition puts the panel.
     */
    private boolean visible = false;
    /**
     * Panel's top-left corner in screen coordinates, set by updatePosition; the child widget
     * offsets are added to it.
     */
    private int leftPos;
    private int topPos;
    private static final int BOOK_WIDTH = 147;
    private static final int BOOK_HEIGHT = 166;
    /**
     * Null until the first initWidgets call, which is why every use is null-checked; each later
     * call swaps in a new instance.
     */
    private CustomEditBox searchBox;
    private ImageButton filterButton;
    private AbstractContainerMenu menu;

    public CustomRecipeBookWidget(Minecraft mc, RecipeType<CraftingRecipe> recipeType) {
        super(0, 0, BOOK_WIDTH, BOOK_HEIGHT, Component.m_237119_());
        this.mc = mc;
        this.recipeType = recipeType;
        // The tracker is tied to the player present at construction (mc.f_91074_) and is
        // refreshed, not rebuilt, before later reloads.
        this.unlockTracker = new RecipeUnlockTracker(mc.f_91074_, recipeType);
        this.pageManager = new RecipePageManager();
        // Inicializar visible en false, se restaurará en init()
        this.visible = false;
    }

    /**
     * The page manager keeps this menu for filling the crafting grid; until it is set, its click
     * handler returns false for every grid cell.
     */
    public void setMenu(AbstractContainerMenu menu) {
        this.menu = menu;
        this.pageManager.setMenu(menu);
    }

    /**
     * Order matters: recipes load first and the saved filter is applied to them. Visibility is
     * restored before updatePosition because the position depends on it. initWidgets runs last so
     * the button's texture and label match the restored filter and the children start at the new
     * leftPos and topPos.
     */
    public void init(int screenWidth, int screenHeight) {
        loadRecipes();
        if (FILTER_STATE.containsKey(recipeType)) {
            pageManager.setShowOnlyCraftable(FILTER_STATE.get(recipeType));
        }

        // Restaurar estado de visibilidad
        if (VISIBLE_STATE.containsKey(recipeType)) {
            visible = VISIBLE_STATE.get(recipeType);
        }

        updatePosition(screenWidth, screenHeight);
        initWidgets();
    }

    private void initWidgets() {
        // Crear el EditBox con nuestra clase personalizada; conserva el texto del anterior
        String query = searchBox != null ? searchBox.m_94155_() : "";
        // Every call builds a fresh box at leftPos + 25, topPos + 14 and carries over the old
        // box's text, so rebuilding after a filter toggle or reopening keeps the search;
        // updatePosition repeats these offsets and the two must stay equal. The callback below
        // forwards each text change to the page manager, which lowercases it.
        searchBox = new CustomEditBox(mc.f_91062_, leftPos + 25, topPos + 14, 80, 14,
                Component.m_237113_("Search..."));
        searchBox.m_94199_(50);
        searchBox.m_94182_(true);
        searchBox.m_94194_(true);
        searchBox.m_94202_(0xFFFFFF);
        searchBox.m_94144_(query);
        searchBox.m_94151_(query -> {
            pageManager.setSearchQuery(query);
        });

        // Botón primario - cambia según el estado de filtro
        boolean showingCraftable = pageManager.isShowingOnlyCraftable();
        // The button's texture column follows the filter: 180 while only craftable recipes show,
        // 152 otherwise, both on row 41.
        int uvX = showingCraftable ? 180 : 152;
        int uvY = 41;

        // Placed at leftPos + 110, topPos + 12, the same offsets updatePosition uses when it moves
        // the button.
        filterButton = new ImageButton(leftPos + 110, topPos + 12, 26, 16,
                uvX, uvY, 18, RECIPE_BOOK_LOCATION, 256, 256, btn -> {
            pageManager.toggleCraftableFilter();
            // Guardar el estado
            FILTER_STATE.put(recipeType, pageManager.isShowingOnlyCraftable());
            // The button is rebuilt rather than changed in place, so its texture offset and
            // message follow the new filter state. The new search box keeps the typed text.
            initWidgets();
        },
                showingCraftable ? Component.m_237115_("gui.recipebook.toggleRecipes.craftable")
                        : Component.m_237115_("gui.recipebook.toggleRecipes.all"));
    }

    /**
     * Rebuilds the page manager's list from the capability's unlocked ids for this recipe type
     * only; any other type finds no set and ends up with an empty list. Ids the level's recipe
     * manager doesn't know, or whose recipe isn't a CraftingRecipe, are skipped without error.
     */
    public void loadRecipes() {
        // Without a level or player the method returns before setRecipes, so the page manager
        // keeps whatever list it already had.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        List<CraftingRecipe> recipes = new ArrayList<>();
        DrasarexCore.LOGGER.info("📖 Cargando recetas para tipo: {}", recipeType);

        // If the capability is absent the lambda never runs, and the page manager is given an
        // empty list that clears the grid.
        mc.f_91074_.getCapability(CustomRecipeBookDataProvider.CUSTOM_RECIPE_BOOK).ifPresent(recipeBook -> {

            // Seleccionar el set correcto según el tipo de receta
            Set<ResourceLocation> unlockedRecipes = null;

            if (recipeType.equals(ModRecipeTypes.REINFORCED_CRAFTING.get())) {
                unlockedRecipes = recipeBook.getReinforcedCraftingRecipes();
                DrasarexCore.LOGGER.info("📖 Usando recetas de Reinforced Crafting");
            } else if (recipeType.equals(ModRecipeTypes.COMPRESSION.get())) {
                unlockedRecipes = recipeBook.getCompressionRecipes();
                DrasarexCore.LOGGER.info("📖 Usando recetas de Compression");
            }

            if (unlockedRecipes != null && !unlockedRecipes.isEmpty()) {
                DrasarexCore.LOGGER.info("📖 Recetas en capability: {}", unlockedRecipes.size());

                for (ResourceLocation recipeId : unlockedRecipes) {
                    mc.f_91073_.m_7465_().m_44043_(recipeId).ifPresent(recipe -> {
                        if (recipe instanceof CraftingRecipe craftingRecipe) {
                            recipes.add(craftingRecipe);
                            DrasarexCore.LOGGER.info("  ✅ Cargada: {}", recipeId);
                        }
                    });
                }
            } else {
                DrasarexCore.LOGGER.info("📖 No hay recetas desbloqueadas en la capability");
            }
        });

        DrasarexCore.LOGGER.info("📖 Total recetas cargadas: {}", recipes.size());
        // setRecipes replaces the old list even when this one is empty, and reads each recipe's
        // unlock flag from the tracker, so the tracker must be refreshed first for current flags.
        pageManager.setRecipes(recipes, unlockTracker);
    }

    /**
     * guiWidth is fixed at 176. When open, the book and the container are centred as a pair: a
     * 427-wide screen gives totalWidth 323 and leftPos (427 - 323) / 2 = 52. When closed, the
     * container is centred alone and the book ends where it begins: guiLeft (427 - 176) / 2 = 125,
     * so leftPos = 125 - 147 = -22. A 240-high screen gives topPos (240 - 166) / 2 = 37.
     */
    public void updatePosition(int screenWidth, int screenHeight) {
        int guiWidth = 176;

        if (visible) {
            int totalWidth = BOOK_WIDTH + guiWidth;
            int startX = (screenWidth - totalWidth) / 2;
            this.leftPos = startX;
        } else {
            int guiLeft = (screenWidth - guiWidth) / 2;
            this.leftPos = guiLeft - BOOK_WIDTH;
        }

        this.topPos = (screenHeight - BOOK_HEIGHT) / 2;

        // Actualizar posiciones de los widgets
        this.m_252865_(leftPos);
        this.m_253211_(topPos);

        // Children not built yet are skipped here; initWidgets places them at the same offsets
        // when it creates them.
        if (searchBox != null) {
            searchBox.m_252865_(leftPos + 25);
            searchBox.m_253211_(topPos + 14);
        }

        if (filterButton != null) {
            filterButton.m_252865_(leftPos + 110);
            filterButton.m_253211_(topPos + 12);
        }
    }

    /**
     * Returns where the container's left edge should go so it sits beside the book: with a
     * 427-wide screen and guiWidth 176 that is 52 + 147 = 199 when open and 125 when closed.
     * updatePosition always assumes 176, so the two line up only when guiWidth is 176.
     */
    public int updateScreenPosition(int screenWidth, int guiWidth) {
        if (visible) {
            int totalWidth = BOOK_WIDTH + guiWidth;
            int startX = (screenWidth - totalWidth) / 2;
            return startX + BOOK_WIDTH;
        } else {
            return (screenWidth - guiWidth) / 2;
        }
    }

    /**
     * Flips and saves the state. Opening refreshes the unlock tracker before reloading so the
     * unlock flags are current, then rebuilds the children; closing only unfocuses the search box.
     * Either way the panel is repositioned against the window's current size, since its left edge
     * depends on the new state.
     */
    public void toggleVisibility() {
        visible = !visible;
        // Guardar el estado de visibilidad
        VISIBLE_STATE.put(recipeType, visible);

        if (visible) {
            unlockTracker.refresh();
            loadRecipes();
            // Recrear widgets al abrir
            initWidgets();
        } else {
            // Al cerrar, desenfocar el search box
            if (searchBox != null) {
                searchBox.m_93692_(false);
            }
        }
        // Actualizar posición al mostrar/ocultar
        updatePosition(mc.m_91268_().m_85445_(), mc.m_91268_().m_85446_());
    }

    public boolean isVisible() {
        return visible;
    }

    public CraftingRecipe getGhostRecipe() {
        return pageManager.getGhostRecipe();
    }

    /**
     * Draws nothing while hidden. The book background is the 147x166 region at offset 1,1 of the
     * texture; the search box and button are drawn on it, then the recipe grid from the page
     * manager, which re-runs its filters every frame.
     */
    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        if (!visible) return;

        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        graphics.m_280218_(RECIPE_BOOK_LOCATION, leftPos, topPos, 1, 1, BOOK_WIDTH, BOOK_HEIGHT);

        // Renderizar widgets
        if (searchBox != null) {
            searchBox.m_88315_(graphics, mouseX, mouseY, partialTicks);
        }

        if (filterButton != null) {
            filterButton.m_88315_(graphics, mouseX, mouseY, partialTicks);
        }

        pageManager.render(graphics, leftPos, topPos, mouseX, mouseY);
    }

    /**
     * The button tooltip is the label matching the current filter state, and the page manager then
     * adds a tooltip for any hovered recipe.
     */
    public void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        if (!visible) return;

        // Renderizar tooltip del botón
        if (filterButton != null && filterButton.m_274382_()) {
            boolean showingCraftable = pageManager.isShowingOnlyCraftable();
            Component tooltip = showingCraftable
                    ? Component.m_237115_("gui.recipebook.toggleRecipes.craftable")
                    : Component.m_237115_("gui.recipebook.toggleRecipes.all");
            graphics.m_280557_(mc.f_91062_, tooltip, mouseX, mouseY);
        }

        pageManager.renderTooltip(graphics, leftPos, topPos, mouseX, mouseY);
    }

    /**
     * A click inside the search box focuses it and is consumed. Any other click unfocuses it and
     * falls through to the filter button and then the recipe grid, whose result is returned. While
     * hidden, it returns false without unfocusing anything.
     */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!visible) return false;

        // Manejar clicks en el search box
        if (searchBox != null) {
            boolean wasClicked = searchBox.m_6375_(mouseX, mouseY, button);
            if (wasClicked) {
                searchBox.m_93692_(true);
                return true;
            } else {
                searchBox.m_93692_(false);
            }
        }

        // Manejar clicks en el botón
        if (filterButton != null && filterButton.m_6375_(mouseX, mouseY, button)) {
            return true;
        }

        // Manejar clicks en recetas
        return pageManager.mouseClicked(mouseX, mouseY, button, leftPos, topPos, mc.f_91072_);
    }

    /**
     * Scrolling flips pages in the page manager, which returns false when there is only one page.
     */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (!visible) return false;
        return pageManager.mouseScrolled(delta);
    }

    /**
     * While the search box is focused, every key except escape is reported handled whatever the
     * box does with it, so the screen's own key bindings don't fire during typing. Escape
     * unfocuses the box and returns false, leaving the key to the screen. When the box is
     * unfocused, no key is handled here.
     */
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (!visible) return false;

        // Si el search box está enfocado, dejar que maneje todas las teclas
        if (searchBox != null && searchBox.m_93696_()) {
            // Escape para salir del campo de texto
            if (key == 256) { // GLFW.GLFW_KEY_ESCAPE
                searchBox.m_93692_(false);
                return false;
            }
            // Dejar que el EditBox maneje E, R y todas las demás teclas
            searchBox.m_7933_(key, scanCode, modifiers);
            return true;
        }

        return false;
    }

    /**
     * Typed characters reach the search box only while it has focus, and its own result is
     * returned.
     */
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!visible) return false;

        if (searchBox != null && searchBox.m_93696_()) {
            return searchBox.m_5534_(codePoint, modifiers);
        }

        return false;
    }

    /**
     * True when the click lies in neither the book nor the container, both treated as half-open
     * rectangles; a hidden book always counts as outside. Example: leftPos 52 covers x 52 to 198,
     * so x 199 is outside the book but inside a container with guiLeft 199.
     */
    public boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop,
                                     int xSize, int ySize, int button) {
        if (!visible) return true;

        boolean clickedInBook = mouseX >= leftPos && mouseX < leftPos + BOOK_WIDTH
                && mouseY >= topPos && mouseY < topPos + BOOK_HEIGHT;

        boolean clickedInGUI = mouseX >= guiLeft && mouseX < guiLeft + xSize
                && mouseY >= guiTop && mouseY < guiTop + ySize;

        return !clickedInBook && !clickedInGUI;
    }

    /**
     * Uses the same refresh-then-reload order as opening, but leaves widgets and visibility
     * untouched and also runs while hidden.
     */
    public void recipesUpdated() {
        unlockTracker.refresh();
        loadRecipes();
    }

    /**
     * Passes the screen tick on to the search box once it is built.
     */
    public void tick() {
        if (searchBox != null) {
            searchBox.m_94120_();
        }
    }

    @Override
    protected void m_168797_(NarrationElementOutput narrationElementOutput) {
        this.m_168802_(narrationElementOutput);
    }

    // ========== CLASE INTERNA CUSTOM EDIT BOX ==========

    /**
     * EditBox personalizado que renderiza el texto hint en color gris
     */
    private static class CustomEditBox extends EditBox {
        /**
         * Opaque grey for the placeholder text drawn in render.
         */
        private static final int HINT_COLOR = 0xFFA0A0A0;  // Gris
        private final Font fontRenderer;
        private final Component hintText;

        public CustomEditBox(Font font, int x, int y, int width, int height, Component message) {
            super(font, x, y, width, height, message);
            this.fontRenderer = font;
            // The widget message doubles as the placeholder shown when the box is empty.
            this.hintText = message;
        }

        /**
         * After normal drawing, the message is drawn as a placeholder only when the box holds no
         * text and has no focus. It sits 4 pixels in from the left and is centred for 8-pixel
         * text: a box 14 high puts it (14 - 8) / 2 = 3 pixels below the top.
         */
        @Override
        public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
            // Renderizar el fondo y texto normal
            super.m_87963_(graphics, mouseX, mouseY, partialTicks);

            // Si no hay texto y no está enfocado, mostrar el hint en gris
            boolean shouldShowHint = this.m_94155_().isEmpty() && !this.m_93696_();
            if (shouldShowHint && hintText != null) {
                graphics.m_280614_(fontRenderer, hintText,
                        this.m_252754_() + 4,
                        this.m_252907_() + (this.f_93619_ - 8) / 2,
                        HINT_COLOR, false);
            }
        }
    }
}
