/*
 * A client screen for an in-game guide book with one renderer object per BookPage value, all built
 * in the constructor and sharing this screen. Tick, render and left-click handling are passed to
 * the renderer for currentPage. The book is drawn under a scale transform, so mouse positions are
 * divided by BookConstants.BOOK_SCALE before pages see them. navigateTo and navigateBack move
 * between pages along a fixed menu hierarchy. The recipe-view methods keep the selected recipe, id
 * and item, plus a stack of earlier views that back navigation restores. An optional parent screen
 * is dropped when it is a container screen whose menu is no longer the player's open menu.
 */
package com.drasarex.zandercore.client.screen;

import com.drasarex.zandercore.block.CompressionTableBlock;
import com.drasarex.zandercore.block.ReinforcedCraftingTableBlock;
import com.drasarex.zandercore.client.screen.book.BookConstants;
import com.drasarex.zandercore.client.screen.book.BookPage;
import com.drasarex.zandercore.client.screen.book.BookPageBase;
import com.drasarex.zandercore.client.screen.book.pages.ArmorsItemsPage;
import com.drasarex.zandercore.client.screen.book.pages.BlessingsPage;
import com.drasarex.zandercore.client.screen.book.pages.MainMenuPage;
import com.drasarex.zandercore.client.screen.book.pages.MaterialsPage;
import com.drasarex.zandercore.client.screen.book.pages.RecipeViewPage;
import com.drasarex.zandercore.client.screen.book.pages.ReinforcedArmorsMenuPage;
import com.drasarex.zandercore.client.screen.book.pages.ReinforcedSwordsMenuPage;
import com.drasarex.zandercore.client.screen.book.pages.ReinforcedToolsMenuPage;
import com.drasarex.zandercore.client.screen.book.pages.RunesMenuPage;
import com.drasarex.zandercore.client.screen.book.pages.TablesPage;
import com.drasarex.zandercore.client.screen.book.pages.TreasuresMenuPage;
import com.drasarex.zandercore.registry.ModBlocks;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;

public class ReinforcedBookScreen extends Screen {

    /**
     * Selects the renderer through getPageRenderer. While on RECIPE_VIEW, previousPage is the list
     * page that back navigation returns to once the history stack is empty.
     */
    public BookPage currentPage = BookPage.MAIN_MENU;
    public BookPage previousPage = BookPage.MAIN_MENU;
    /**
     * Set by enterRecipeView, restored from the history stack by navigateBack, and reset to null
     * or EMPTY when back navigation leaves the recipe view. Anvil views leave the recipe and id
     * null.
     */
    public CraftingRecipe selectedRecipe = null;
    public ItemStack selectedItem = ItemStack.EMPTY;
    public ResourceLocation selectedRecipeId = null;

    /**
     * Snapshot of one recipe view, pushed before a linked view replaces it. The item is stored as
     * a copy.
     */
    private record RecipeViewState(BookPage contextPage, CraftingRecipe recipe, ResourceLocation recipeId, ItemStack item) {}

    /**
     * Stack of earlier recipe views. It is pushed only by linked views, popped by navigateBack,
     * and cleared whenever a recipe view is entered from any other page, or navigateTo runs while
     * not on RECIPE_VIEW.
     */
    private final Deque<RecipeViewState> recipeViewHistory = new ArrayDeque<>();

    /**
     * Book origin in scaled coordinates, recomputed by every init.
     */
    public int bookX, bookY;

    /**
     * Cleared by validateParentContainer when its container no longer matches the player's open
     * menu. onClose reads it to decide whether to close the player's container.
     */
    public Screen parentScreen;

    /**
     * Filled on every init from the block registry: index 0 is the compression table, index 1 the
     * reinforced crafting table.
     */
    public final Item[] tableItems = new Item[2];

    /**
     * One renderer per page. getPageRenderer maps each BookPage constant to exactly one of these
     * fields.
     */
    private final MainMenuPage mainMenuPage;
    private final TablesPage tablesPage;
    private final MaterialsPage materialsPage;
    private final ReinforcedArmorsMenuPage armorsMenuPage;
    private final ArmorsItemsPage armorsV1Page;
    private final ArmorsItemsPage armorsV2Page;
    private final ArmorsItemsPage totemsPage;
    private final ArmorsItemsPage boostersPage;
    private final BlessingsPage blessingsPage;
    private final RecipeViewPage recipeViewPage;

    private final ReinforcedToolsMenuPage toolsMenuPage;
    private final RunesMenuPage runesMenuPage;
    private final TreasuresMenuPage treasuresMenuPage;
    private final ArmorsItemsPage toolsV1Page;
    private final ArmorsItemsPage toolsV2Page;
    private final ArmorsItemsPage fishingRodPage;
    private final ArmorsItemsPage multitoolsPage;

    private final ArmorsItemsPage relicPage;
    private final ArmorsItemsPage dualPage;
    private final ArmorsItemsPage adaptivePage;
    private final ArmorsItemsPage treasuresPage;
    private final ArmorsItemsPage gemTablePage;
    private final ArmorsItemsPage socketsPage;

    private final ReinforcedSwordsMenuPage swordsMenuPage;
    private final ArmorsItemsPage swordsV1Page;
    private final ArmorsItemsPage swordsV2Page;
    private final ArmorsItemsPage swordHeartsPage;
    private final ArmorsItemsPage forgeItemsPage;

    /**
     * Opens the book with no parent screen, so onClose never closes a container.
     */
    public ReinforcedBookScreen() {
        this(null);
    }

    /**
     * All renderers are created eagerly, so getPageRenderer never hands back an unbuilt page. The
     * ArmorsItemsPage instances differ only in their title key, texture, two string arguments and
     * BookPage constant, and several share a texture.
     */
    public ReinforcedBookScreen(Screen parentScreen) {
        super(Component.translatable("gui.zandercore.book.title.reinforced_book"));
        this.parentScreen = parentScreen;
        mainMenuPage = new MainMenuPage(this);
        tablesPage = new TablesPage(this);
        materialsPage = new MaterialsPage(this);
        armorsMenuPage = new ReinforcedArmorsMenuPage(this);
        armorsV1Page = new ArmorsItemsPage(this, "gui.zandercore.book.button.armors_v1", BookConstants.TEX_ARMORS_PAGE, "zreinforced_armors", "armors_v1", BookPage.ARMORS_V1_PAGE);
        armorsV2Page = new ArmorsItemsPage(this, "gui.zandercore.book.button.armors_v2", BookConstants.TEX_ARMORS_PAGE, "zreinforced_armors", "armors_v2", BookPage.ARMORS_V2_PAGE);
        totemsPage = new ArmorsItemsPage(this, "gui.zandercore.book.button.totems", BookConstants.TEX_TABLE_PAGE, "zreinforced_armors", "totems_of_preservation", BookPage.TOTEMS_PAGE);
        boostersPage = new ArmorsItemsPage(this, "gui.zandercore.book.button.boosters", BookConstants.TEX_BOOSTERS_PAGE, "zreinforced_armors", "boosters", BookPage.BOOSTERS_PAGE);
        blessingsPage = new BlessingsPage(this);
        recipeViewPage = new RecipeViewPage(this);
        toolsMenuPage = new ReinforcedToolsMenuPage(this);
        runesMenuPage = new RunesMenuPage(this);
        treasuresMenuPage = new TreasuresMenuPage(this);
        toolsV1Page = new ArmorsItemsPage(this, "gui.zandercore.book.button.tools_v1", BookConstants.TEX_TOOLS_PAGE, "zreinforcedtools", "tools_v1", BookPage.TOOLS_V1_PAGE);
        toolsV2Page = new ArmorsItemsPage(this, "gui.zandercore.book.button.tools_v2", BookConstants.TEX_TOOLS_PAGE, "zreinforcedtools", "tools_v2", BookPage.TOOLS_V2_PAGE);
        fishingRodPage = new ArmorsItemsPage(this, "gui.zandercore.book.button.fishing_rods", BookConstants.TEX_FISHING_ROD_PAGE, "zreinforcedtools", "fishing_rods", BookPage.FISHING_ROD_PAGE);
        multitoolsPage = new ArmorsItemsPage(this, "gui.zandercore.book.button.multitools", BookConstants.TEX_MULTITOOLS_PAGE, "zreinforcedtools", "multitools", BookPage.MULTITOOLS_PAGE);
        relicPage = new ArmorsItemsPage(this, "gui.zandercore.book.button.runes_relic", BookConstants.TEX_RELIC_PAGE, "zreinforcedtools", "runes_relic", BookPage.RELIC_PAGE);
        dualPage = new ArmorsItemsPage(this, "gui.zandercore.book.button.runes_twin", BookConstants.TEX_DUAL_PAGE, "zreinforcedtools", "runes_twin", BookPage.DUAL_PAGE);
        adaptivePage = new ArmorsItemsPage(this, "gui.zandercore.book.button.runes_wild", BookConstants.TEX_ADAPTIVE_PAGE, "zreinforcedtools", "runes_wild", BookPage.ADAPTIVE_PAGE);
        treasuresPage = new ArmorsItemsPage(this, "gui.zandercore.book.button.treasures", BookConstants.TEX_TREASURES_PAGE, "zreinforcedtools", "treasures", BookPage.TREASURES_PAGE);
        gemTablePage = new ArmorsItemsPage(this, "gui.zandercore.book.button.gem_table_items", BookConstants.TEX_GEM_TABLE_PAGE, "zreinforcedtools", "gem_table_items", BookPage.GEM_TABLE_PAGE);
        socketsPage = new ArmorsItemsPage(this, "gui.zandercore.book.button.sockets", BookConstants.TEX_GEM_TABLE_PAGE, "zreinforcedtools", "sockets", BookPage.SOCKETS_PAGE);
        swordsMenuPage = new ReinforcedSwordsMenuPage(this);
        swordsV1Page = new ArmorsItemsPage(this, "gui.zandercore.book.button.swords_v1", BookConstants.TEX_SWORDS_PAGE, "zreinforcedswords", "swords_v1", BookPage.SWORDS_V1_PAGE);
        swordsV2Page = new ArmorsItemsPage(this, "gui.zandercore.book.button.swords_v2", BookConstants.TEX_SWORDS_PAGE, "zreinforcedswords", "swords_v2", BookPage.SWORDS_V2_PAGE);
        swordHeartsPage = new ArmorsItemsPage(this, "gui.zandercore.book.button.sword_hearts", BookConstants.TEX_TREASURES_PAGE, "zreinforcedswords", "hearts", BookPage.SWORD_HEARTS_PAGE);
        forgeItemsPage = new ArmorsItemsPage(this, "gui.zandercore.book.button.forge_accessories", BookConstants.TEX_GEM_TABLE_PAGE, "zreinforcedswords", "forge_items", BookPage.FORGE_ITEMS_PAGE);
    }

    @Override
    protected void init() {
        // Runs before the origin is computed, so width and height hold the current window size.
        super.init();
        // The book is drawn at 0.67 scale, so its origin is kept in scaled coordinates
        int rawX = (this.width - 332) / 2;
        int rawY = (this.height - 205) / 2;
        bookX = (int)(rawX / BookConstants.BOOK_SCALE);
        bookY = (int)(rawY / BookConstants.BOOK_SCALE);

        // Read from the registry each time the screen is initialised, not in the constructor.
        tableItems[0] = ModBlocks.COMPRESSION_TABLE.get().asItem();
        tableItems[1] = ModBlocks.REINFORCED_CRAFTING_TABLE.get().asItem();

        // Only the main menu renderer receives onInit here, whatever currentPage is.
        mainMenuPage.onInit();
        playPageTurnSound();
    }

    @Override
    public void tick() {
        super.tick();
        // The current page ticks before the parent check, so within a tick it still sees the
        // parent from before any drop.
        currentPageRenderer().tick();
        validateParentContainer();
    }

    /**
     * Does nothing unless the parent is a container screen. The parent is forgotten when there is
     * no player, or when the player's open menu is no longer that screen's menu, so a later
     * onClose will not close a container that belongs to another screen.
     */
    private void validateParentContainer() {
        if (!(parentScreen instanceof AbstractContainerScreen<?> containerParent)) {
            return;
        }

        if (minecraft == null || minecraft.player == null) {
            parentScreen = null;
            return;
        }

        if (minecraft.player.containerMenu != containerParent.getMenu()) {
            parentScreen = null;
        }
    }

    @Override
    public void onClose() {
        // The parent is copied and cleared first, so the container check below uses the value from
        // before the close, and the field is empty afterwards.
        Screen parent = parentScreen;
        parentScreen = null;
        // Closes the player's container only when the book was opened over a container screen and
        // a player exists.
        if (parent instanceof AbstractContainerScreen && minecraft != null && minecraft.player != null) {
            minecraft.player.closeContainer();
        }
        super.onClose();
    }

    /**
     * Left empty so super.render, which runs after the book is drawn, does not paint a background
     * over the book. render draws its own dimmed background first instead.
     */
    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {

    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Drawn before the scale transform, so the dimmed background fills the full unscaled
        // screen.
        renderTransparentBackground(g);

        g.pose().pushPose();
        // Everything up to popPose is drawn in book space. Only x and y are scaled; z stays at 1.
        g.pose().scale(BookConstants.BOOK_SCALE, BookConstants.BOOK_SCALE, 1f);

        // Mouse positions are divided by the same scale, so page hit tests and hover checks match
        // the drawn positions.
        int smx = (int)(mouseX / BookConstants.BOOK_SCALE);
        int smy = (int)(mouseY / BookConstants.BOOK_SCALE);

        currentPageRenderer().render(g, smx, smy);

        // Popped before super.render, so widgets and tooltips after this point draw at normal
        // scale.
        g.pose().popPose();

        super.render(g, mouseX, mouseY, partialTick);

        // Runs last so tooltips sit above everything else. The page gets scaled coordinates for
        // hit testing and raw ones for positioning the tooltip on screen.
        currentPageRenderer().renderTooltips(g, (int)(mouseX / BookConstants.BOOK_SCALE), (int)(mouseY / BookConstants.BOOK_SCALE), mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Re-checks the parent so a click that closes the book acts on an up-to-date parent.
        validateParentContainer();
        // Only the left button reaches the page. Any other button goes to the default screen
        // handling.
        if (button != 0) return super.mouseClicked(mouseX, mouseY, button);

        int sx = (int)(mouseX / BookConstants.BOOK_SCALE);
        int sy = (int)(mouseY / BookConstants.BOOK_SCALE);

        // Left clicks never reach super.mouseClicked. The page's result alone decides whether the
        // click was consumed.
        return currentPageRenderer().handleClick(sx, sy);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The inventory key closes the book through onClose, so a parent container is closed too.
        if (minecraft.options.keyInventory.matches(keyCode, scanCode)) {
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * The game keeps running while the book is open.
     */
    @Override public boolean isPauseScreen() { return false; }

    /**
     * font and minecraft are protected Screen fields. These accessors let the page classes reach
     * them.
     */
    public net.minecraft.client.gui.Font getFont() { return font; }

    public net.minecraft.client.Minecraft getMc() { return minecraft; }

    /**
     * The history stack survives only when leaving a recipe view; navigating from any other page
     * drops it. Entering a child page clears the info shown on its parent menu. RUNES_MENU and
     * TREASURES_MENU count as children of the tools menu, and each entry to the blessings page
     * resets its section.
     */
    public void navigateTo(BookPage page) {
        if (currentPage != BookPage.RECIPE_VIEW) {
            recipeViewHistory.clear();
        }

        if (page == BookPage.BLESSINGS_PAGE) {
            blessingsPage.resetSection();
        }

        if (page == BookPage.ARMORS_V1_PAGE || page == BookPage.ARMORS_V2_PAGE
                || page == BookPage.TOTEMS_PAGE || page == BookPage.BOOSTERS_PAGE
                || page == BookPage.BLESSINGS_PAGE) {
            armorsMenuPage.clearInfo();
        }
        if (page == BookPage.TOOLS_V1_PAGE || page == BookPage.TOOLS_V2_PAGE
                || page == BookPage.FISHING_ROD_PAGE || page == BookPage.MULTITOOLS_PAGE
                || page == BookPage.RUNES_MENU || page == BookPage.TREASURES_MENU) {
            toolsMenuPage.clearInfo();
        }
        if (page == BookPage.SWORDS_V1_PAGE || page == BookPage.SWORDS_V2_PAGE
                || page == BookPage.SWORD_HEARTS_PAGE
                || page == BookPage.FORGE_ITEMS_PAGE) {
            swordsMenuPage.clearInfo();
        }
        // previousPage takes whatever page was current, which can be RECIPE_VIEW when leaving a
        // recipe view.
        previousPage = currentPage;
        currentPage  = page;
        playPageTurnSound();
    }

    /**
     * Clears all three menu info panels, then picks the parent page from a fixed hierarchy. Pages
     * not listed, such as TABLES, MATERIALS and MAIN_MENU, fall back to MAIN_MENU.
     */
    public void navigateBack() {
        armorsMenuPage.clearInfo();
        toolsMenuPage.clearInfo();
        swordsMenuPage.clearInfo();
        // Example: on ARMORS_V1_PAGE open recipe A, then linked recipe B, and A is pushed. The
        // first back pops A and stays on RECIPE_VIEW. The second back finds an empty stack,
        // returns to ARMORS_V1_PAGE and clears the selection.
        if (currentPage == BookPage.RECIPE_VIEW) {
            if (!recipeViewHistory.isEmpty()) {
                RecipeViewState state = recipeViewHistory.pop();
                previousPage = state.contextPage();
                selectedRecipe = state.recipe();
                selectedRecipeId = state.recipeId();
                // The popped item is copied again, so later changes to selectedItem cannot alter
                // the stored snapshot.
                selectedItem = state.item().copy();
                playPageTurnSound();
                return;
            }
            // Falls back to the page the recipe view was opened from. previousPage itself is left
            // as it was.
            currentPage = previousPage;
            selectedRecipe = null;
            selectedRecipeId = null;
            selectedItem = ItemStack.EMPTY;
        }
        else if (currentPage == BookPage.ARMORS_V1_PAGE
                || currentPage == BookPage.ARMORS_V2_PAGE
                || currentPage == BookPage.TOTEMS_PAGE
                || currentPage == BookPage.BOOSTERS_PAGE
                || currentPage == BookPage.BLESSINGS_PAGE) {
            currentPage = BookPage.ARMORS_MENU;
        }
        else if (currentPage == BookPage.ARMORS_MENU) currentPage = BookPage.MAIN_MENU;
        else if (currentPage == BookPage.TOOLS_V1_PAGE
                || currentPage == BookPage.TOOLS_V2_PAGE
                || currentPage == BookPage.FISHING_ROD_PAGE
                || currentPage == BookPage.MULTITOOLS_PAGE) currentPage = BookPage.TOOLS_MENU;
        else if (currentPage == BookPage.RELIC_PAGE
                || currentPage == BookPage.DUAL_PAGE
                || currentPage == BookPage.ADAPTIVE_PAGE) currentPage = BookPage.RUNES_MENU;
        else if (currentPage == BookPage.TREASURES_PAGE
                || currentPage == BookPage.GEM_TABLE_PAGE
                || currentPage == BookPage.SOCKETS_PAGE) currentPage = BookPage.TREASURES_MENU;
        else if (currentPage == BookPage.RUNES_MENU
                || currentPage == BookPage.TREASURES_MENU) currentPage = BookPage.TOOLS_MENU;
        else if (currentPage == BookPage.TOOLS_MENU) currentPage = BookPage.MAIN_MENU;
        else if (currentPage == BookPage.SWORDS_V1_PAGE
                || currentPage == BookPage.SWORDS_V2_PAGE
                || currentPage == BookPage.SWORD_HEARTS_PAGE
                || currentPage == BookPage.FORGE_ITEMS_PAGE) currentPage = BookPage.SWORDS_MENU;
        else if (currentPage == BookPage.SWORDS_MENU) currentPage = BookPage.MAIN_MENU;
        else currentPage = BookPage.MAIN_MENU;
        // The popped-history path returns earlier and plays its own sound, so each back action
        // plays exactly one page turn.
        playPageTurnSound();
    }

    /**
     * Already inside a recipe view, the original context page is kept and nothing is pushed, so
     * the new recipe replaces the current one and back returns to the list page.
     */
    public void openRecipeView(CraftingRecipe recipe, ResourceLocation recipeId, ItemStack item) {
        BookPage contextPage = currentPage == BookPage.RECIPE_VIEW ? previousPage : currentPage;
        enterRecipeView(recipe, recipeId, item, contextPage, false);
    }

    /**
     * Pushes the current view first, so back returns to it. The caller chooses the context page
     * stored for the new view.
     */
    public void openLinkedRecipeView(CraftingRecipe recipe, ResourceLocation recipeId, ItemStack item, BookPage contextPage) {
        enterRecipeView(recipe, recipeId, item, contextPage, true);
    }

    /**
     * An item-only view: the recipe and recipe id are both null.
     */
    public void openAnvilView(ItemStack item) {
        BookPage contextPage = currentPage == BookPage.RECIPE_VIEW ? previousPage : currentPage;
        enterRecipeView(null, null, item, contextPage, false);
    }

    public void openLinkedAnvilView(ItemStack item, BookPage contextPage) {
        enterRecipeView(null, null, item, contextPage, true);
    }

    /**
     * The current view is pushed only for linked opens made from inside a recipe view that has a
     * non-empty item. Entering from any other page starts a fresh history. A non-linked open from
     * within a recipe view leaves the stack untouched.
     */
    private void enterRecipeView(CraftingRecipe recipe, ResourceLocation recipeId, ItemStack item, BookPage contextPage, boolean pushCurrent) {
        if (pushCurrent && currentPage == BookPage.RECIPE_VIEW && !selectedItem.isEmpty()) {
            recipeViewHistory.push(new RecipeViewState(previousPage, selectedRecipe, selectedRecipeId, selectedItem.copy()));
        } else if (currentPage != BookPage.RECIPE_VIEW) {
            recipeViewHistory.clear();
        }

        selectedRecipe = recipe;
        selectedRecipeId = recipeId;
        // Stored as a copy, so later changes to the caller's stack do not change what is shown. A
        // null item becomes EMPTY.
        selectedItem = item == null ? ItemStack.EMPTY : item.copy();
        // A null context page makes back navigation return to the main menu.
        previousPage = contextPage == null ? BookPage.MAIN_MENU : contextPage;
        currentPage = BookPage.RECIPE_VIEW;
        // Entering a recipe view plays the button click, not the page turn.
        playClickSound();
    }

    /**
     * Returns the first page whose item list contains the stack's item, in the fixed order below,
     * so an item listed on two pages resolves to the earlier one. Pages behind a compatibility
     * gate match only while that gate is enabled. A null stack, an empty stack or no match gives
     * null.
     */
    public BookPage findBookPageForItem(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        Item item = stack.getItem();
        if (materialsPage.getMaterialItems().contains(item)) {
            return BookPage.MATERIALS;
        }
        if (tablesPage.containsItem(item)) {
            return BookPage.TABLES;
        }
        if (armorsV1Page.getItems().contains(item)) {
            return BookPage.ARMORS_V1_PAGE;
        }
        if (armorsV2Page.getItems().contains(item)) {
            return BookPage.ARMORS_V2_PAGE;
        }
        if (com.drasarex.zandercore.config.DrasarexCompatibilityGates.armorsTotemsEnabled()
                && totemsPage.getItems().contains(item)) {
            return BookPage.TOTEMS_PAGE;
        }
        if (com.drasarex.zandercore.config.DrasarexCompatibilityGates.armorsBoostersEnabled()
                && boostersPage.getItems().contains(item)) {
            return BookPage.BOOSTERS_PAGE;
        }
        if (toolsV1Page.getItems().contains(item)) {
            return BookPage.TOOLS_V1_PAGE;
        }
        if (toolsV2Page.getItems().contains(item)) {
            return BookPage.TOOLS_V2_PAGE;
        }
        if (fishingRodPage.getItems().contains(item)) {
            return BookPage.FISHING_ROD_PAGE;
        }
        if (multitoolsPage.getItems().contains(item)) {
            return BookPage.MULTITOOLS_PAGE;
        }
        if (com.drasarex.zandercore.config.DrasarexCompatibilityGates.toolGemsEnabled()
                && relicPage.getItems().contains(item)) {
            return BookPage.RELIC_PAGE;
        }
        if (com.drasarex.zandercore.config.DrasarexCompatibilityGates.toolGemsEnabled()
                && dualPage.getItems().contains(item)) {
            return BookPage.DUAL_PAGE;
        }
        if (com.drasarex.zandercore.config.DrasarexCompatibilityGates.toolGemsEnabled()
                && adaptivePage.getItems().contains(item)) {
            return BookPage.ADAPTIVE_PAGE;
        }
        if (com.drasarex.zandercore.config.DrasarexCompatibilityGates.toolTreasureLootEnabled()
                && treasuresPage.getItems().contains(item)) {
            return BookPage.TREASURES_PAGE;
        }
        if (com.drasarex.zandercore.config.DrasarexCompatibilityGates.toolGemsEnabled()
                && gemTablePage.getItems().contains(item)) {
            return BookPage.GEM_TABLE_PAGE;
        }
        if (com.drasarex.zandercore.config.DrasarexCompatibilityGates.toolGemsEnabled()
                && socketsPage.getItems().contains(item)) {
            return BookPage.SOCKETS_PAGE;
        }
        if (swordsV1Page.getItems().contains(item)) {
            return BookPage.SWORDS_V1_PAGE;
        }
        if (swordsV2Page.getItems().contains(item)) {
            return BookPage.SWORDS_V2_PAGE;
        }
        if (com.drasarex.zandercore.config.DrasarexCompatibilityGates.swordHeartsEnabled()
                && swordHeartsPage.getItems().contains(item)) {
            return BookPage.SWORD_HEARTS_PAGE;
        }
        if (com.drasarex.zandercore.config.DrasarexCompatibilityGates.swordForgeEnabled()
                && forgeItemsPage.getItems().contains(item)) {
            return BookPage.FORGE_ITEMS_PAGE;
        }
        return null;
    }

    /**
     * The switch expression has no default branch, so the compiler requires a case for every
     * BookPage constant. A null page throws NullPointerException.
     */
    public BookPageBase getPageRenderer(BookPage page) {
        return switch (page) {
            case MAIN_MENU       -> mainMenuPage;
            case TABLES          -> tablesPage;
            case MATERIALS       -> materialsPage;
            case ARMORS_MENU     -> armorsMenuPage;
            case ARMORS_V1_PAGE  -> armorsV1Page;
            case ARMORS_V2_PAGE  -> armorsV2Page;
            case TOTEMS_PAGE     -> totemsPage;
            case BOOSTERS_PAGE   -> boostersPage;
            case BLESSINGS_PAGE  -> blessingsPage;
            case RECIPE_VIEW     -> recipeViewPage;
            case TOOLS_MENU      -> toolsMenuPage;
            case TOOLS_V1_PAGE   -> toolsV1Page;
            case TOOLS_V2_PAGE   -> toolsV2Page;
            case FISHING_ROD_PAGE-> fishingRodPage;
            case MULTITOOLS_PAGE -> multitoolsPage;
            case RUNES_MENU      -> runesMenuPage;
            case RELIC_PAGE      -> relicPage;
            case DUAL_PAGE       -> dualPage;
            case ADAPTIVE_PAGE   -> adaptivePage;
            case TREASURES_MENU  -> treasuresMenuPage;
            case TREASURES_PAGE  -> treasuresPage;
            case GEM_TABLE_PAGE  -> gemTablePage;
            case SOCKETS_PAGE    -> socketsPage;
            case SWORDS_MENU     -> swordsMenuPage;
            case SWORDS_V1_PAGE  -> swordsV1Page;
            case SWORDS_V2_PAGE  -> swordsV2Page;
            case SWORD_HEARTS_PAGE -> swordHeartsPage;
            case FORGE_ITEMS_PAGE -> forgeItemsPage;
        };
    }
    /**
     * Used by tick, render and mouseClicked, so all three always reach the renderer for the page
     * current at that moment.
     */
    private BookPageBase currentPageRenderer() { return getPageRenderer(currentPage); }

    /**
     * Uses the minecraft field, which Screen sets before init runs. The constructor does not play
     * sounds.
     */
    public void playPageTurnSound() {
        minecraft.getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1f));
    }
    /**
     * Played through the UI sound channel at normal pitch (1f), like the page turn sound.
     */
    public void playClickSound() {
        minecraft.getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1f));
    }

}
