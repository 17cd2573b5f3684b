/*
 * Provides the shared base for book pages. Each subclass draws itself in render and reports from
 * handleClick whether it consumed a left-click; onInit, tick and renderTooltips are optional no-op
 * hooks. Helpers read state from the parent screen, so positions are book-pixel offsets added to
 * bookX and bookY. findRecipeForItem and navigateToRecipe together turn an item into a recipe view
 * or an anvil view.
 */
package com.drasarex.zandercore.client.screen.book;

import static com.drasarex.zandercore.client.screen.book.BookConstants.*;

import com.drasarex.zandercore.client.screen.ReinforcedBookScreen;
import com.drasarex.zandercore.registry.ModRecipeTypes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

/**
 * Abstract base class for all book pages.
 * Holds a reference to the parent screen and provides shared helpers.
 */
public abstract class BookPageBase {

    /**
     * The parent screen shared by all pages; it owns the book origin, font, sounds and view
     * switching that the helpers delegate to.
     */
    protected final ReinforcedBookScreen screen;

    protected BookPageBase(ReinforcedBookScreen screen) {
        this.screen = screen;
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    public void onInit() {}

    public void tick() {}

    /** Render the page background and content. */
    public abstract void render(GuiGraphics g, int mouseX, int mouseY);

    /**
     * Handle a left-click.
     * Return true if the click was consumed.
     */
    public abstract boolean handleClick(int mouseX, int mouseY);

    /** Render tooltips; does nothing by default. */
    public void renderTooltips(GuiGraphics g, int mouseX, int mouseY, int realMouseX, int realMouseY) {}

    // ── Shared helpers ────────────────────────────────────────────────────────

    protected Minecraft mc() { return screen.getMc(); }
    protected Font font()    { return screen.getFont(); }
    /**
     * The book origin in screen coordinates, read from the screen's fields on each call so pages
     * always see the current value.
     */
    protected int bookX()   { return screen.bookX; }
    protected int bookY()   { return screen.bookY; }

    /**
     * Half-open rectangle test: with bx = 10 and w = 5, x = 10 to 14 hit and x = 15 misses, so
     * adjacent boxes never both match; a zero or negative size never matches.
     */
    protected boolean isHover(int mouseX, int mouseY, int bx, int by, int w, int h) {
        return mouseX >= bx && mouseX < bx + w
            && mouseY >= by && mouseY < by + h;
    }

    /**
     * The back button hit box is 18 × 10 at book offset (15, 11), the same spot renderBackHover
     * draws.
     */
    protected boolean isMouseOnBack(int mouseX, int mouseY) {
        return isHover(mouseX, mouseY, bookX() + 15, bookY() + 11, BACK_W, BACK_H);
    }

    /**
     * Uses the blit overload that takes the full texture size: it copies an 18 × 10 region from
     * (44, 36) of the 178 × 49 hover image.
     */
    protected void renderBackHover(GuiGraphics g) {
        g.blit(TEX_HOVER_BORDER, bookX() + 15, bookY() + 11, 44.0F, 36.0F, BACK_W, BACK_H, HOVER_PNG_W, HOVER_PNG_H);
    }

    /**
     * Unified title renderer.
     * Uses book-pixel coords; picks colour and offsets per title key and scales by size / 9.
     */
    protected void renderTitle(GuiGraphics g, String key, int x, int y, int size) {
        // A key with no translation renders as the key text itself.
        Component txt = Component.translatable(key);
        net.minecraft.client.gui.Font font = font();
        // Coordinates start as the caller's x and y; only the keys listed below replace them with
        // fixed book offsets and ignore the arguments.
        int titleX = x, titleY = y, color;
        // Main headers use the dark colour; recipes, armors_menu_page and blessings_page also get
        // it but keep the caller's position.
        if (key.equals("gui.zandercore.book.title.reinforced_book")
                || key.equals("gui.zandercore.book.title.recipes")
                || key.equals("gui.zandercore.book.button.zreinforced_armors")
                || key.equals("gui.zandercore.book.title.armors_menu_page")
                || key.equals("gui.zandercore.book.title.blessings_page")
                || key.equals("gui.zandercore.book.title.reinforced_tools")
                || key.equals("gui.zandercore.book.title.reinforced_swords")
                || key.equals("gui.zandercore.book.title.runes")
                || key.equals("gui.zandercore.book.title.treasures")) {
            color = COL_TITLE_DARK;
            if      (key.equals("gui.zandercore.book.title.reinforced_book"))          { titleX = 70; titleY = 31; }
            else if (key.equals("gui.zandercore.book.button.zreinforced_armors"))      { titleX = 61; titleY = 31; }
            else if (key.equals("gui.zandercore.book.title.reinforced_tools"))         { titleX = 70; titleY = 31; }
            else if (key.equals("gui.zandercore.book.title.reinforced_swords"))        { titleX = 66; titleY = 31; }
            else if (key.equals("gui.zandercore.book.title.runes"))                    { titleX = 93; titleY = 31; }
            else if (key.equals("gui.zandercore.book.title.treasures"))               { titleX = 93; titleY = 31; }
        } else if (key.startsWith("gui.zandercore.book.title.blessings_")
                || key.equals("gui.zandercore.book.title.armors_menu_info")
                || key.equals("gui.zandercore.book.title.tools_menu_info")
                || key.equals("gui.zandercore.book.title.swords_menu_info")) {
            // The exact match above already catches blessings_page, so only other blessings_ keys
            // reach this prefix test; every key here keeps the caller's position.
            color = COL_BLESS_TITLE;
        } else if (key.equals("gui.zandercore.book.recipe_overview")
                || key.equals("gui.zandercore.book.item_overview")) {
            color = COL_TITLE;
        } else {
            // Fallback colour for every other key; the listed button keys get fixed offsets, and
            // any unlisted key keeps the caller's coordinates.
            color = COL_SECONDARY;
            if (key.equals("gui.zandercore.book.button.materials"))          { titleX = 96; titleY = 31; }
            else if (key.equals("gui.zandercore.book.button.tables"))        { titleX = 99; titleY = 31; }
            else if (key.equals("gui.zandercore.book.button.armors_v1"))     { titleX = 57; titleY = 31; }
            else if (key.equals("gui.zandercore.book.button.armors_v2"))     { titleX = 57; titleY = 31; }
            else if (key.equals("gui.zandercore.book.button.totems"))        { titleX = 51; titleY = 31; }
            else if (key.equals("gui.zandercore.book.button.boosters"))      { titleX = 93; titleY = 31; }
            else if (key.equals("gui.zandercore.book.button.tools_v1"))      { titleX = 57; titleY = 31; }
            else if (key.equals("gui.zandercore.book.button.tools_v2"))      { titleX = 57; titleY = 31; }
            else if (key.equals("gui.zandercore.book.button.swords_v1"))     { titleX = 57; titleY = 31; }
            else if (key.equals("gui.zandercore.book.button.swords_v2"))     { titleX = 57; titleY = 31; }
            else if (key.equals("gui.zandercore.book.button.sword_hearts"))  { titleX = 93; titleY = 31; }
            else if (key.equals("gui.zandercore.book.button.forge_accessories")) { titleX = 57; titleY = 31; }
            else if (key.equals("gui.zandercore.book.button.sockets"))       { titleX = 57; titleY = 31; }
            else if (key.equals("gui.zandercore.book.button.removers"))      { titleX = 57; titleY = 31; }
            else if (key.equals("gui.zandercore.book.button.fishing_rods"))  { titleX = 89;  titleY = 31; }
            else if (key.equals("gui.zandercore.book.button.treasures"))    { titleX = 93;  titleY = 31; }
            else if (key.equals("gui.zandercore.book.button.runes_relic"))  { titleX = 89;  titleY = 31; }
            else if (key.equals("gui.zandercore.book.button.runes_twin"))   { titleX = 89;  titleY = 31; }
            else if (key.equals("gui.zandercore.book.button.runes_wild"))   { titleX = 89;  titleY = 31; }
            else if (key.equals("gui.zandercore.book.button.gem_table_items")) { titleX = 57; titleY = 31; }
        }
        // The vanilla font is 9 pixels tall, so size acts as a pixel height: size 18 gives s =
        // 2.0, size 7 gives about 0.78, and size 0 shrinks the text to nothing.
        float s = size / 9.0f;
        // Translating before scaling keeps the text's top-left corner anchored at the book offset;
        // popPose stops both changes from leaking into later drawing.
        g.pose().pushPose();
        g.pose().translate(bookX() + titleX, bookY() + titleY, 0.0f);
        g.pose().scale(s, s, 1.0f);
        // Draws without a drop shadow.
        g.drawString(font, txt, 0, 0, color, false);
        g.pose().popPose();
    }

    // ── Recipe helpers ────────────────────────────────────────────────────────

    protected RecipeHolder<CraftingRecipe> findRecipeForItem(ItemStack target) {
        Minecraft mc = mc();
        // Returns null when there is no client or loaded level, because the recipe manager and
        // registry access both come from the level.
        if (mc == null || mc.level == null) return null;
        RecipeManager rm = mc.level.getRecipeManager();
        // Searches compression recipes first, then reinforced crafting, then all recipes, and
        // returns the first whose result is the same item; isSameItem ignores count and
        // components, so any stack of that item matches.
        for (RecipeHolder<CraftingRecipe> h : rm.getAllRecipesFor(ModRecipeTypes.COMPRESSION.get()))
            if (ItemStack.isSameItem(h.value().getResultItem(mc.level.registryAccess()), target))
                return h;
        for (RecipeHolder<CraftingRecipe> h : rm.getAllRecipesFor(ModRecipeTypes.REINFORCED_CRAFTING.get()))
            if (ItemStack.isSameItem(h.value().getResultItem(mc.level.registryAccess()), target))
                return h;
        // Fallback scan over every recipe; the cast is unchecked but runs only after the pattern
        // check has proven the value is a CraftingRecipe.
        for (var anyH : rm.getRecipes())
            if (anyH.value() instanceof CraftingRecipe cr
                    && ItemStack.isSameItem(cr.getResultItem(mc.level.registryAccess()), target))
                return (RecipeHolder<CraftingRecipe>) anyH;
        return null;
    }

    /**
     * Opens the recipe view with the found recipe, its id and the given stack; when no recipe
     * yields the item, it falls back to the anvil view.
     */
    protected void navigateToRecipe(ItemStack item) {
        RecipeHolder<CraftingRecipe> h = findRecipeForItem(item);
        if (h != null) {
            screen.openRecipeView(h.value(), h.id(), item);
        } else {
            screen.openAnvilView(item);
        }
    }

    /**
     * The screen plays both sounds, so every page shares one implementation.
     */
    protected void playPageTurnSound() { screen.playPageTurnSound(); }
    protected void playClickSound()    { screen.playClickSound(); }
}
