/*
 * Client screen for a six-slot reinforced crafting grid that has a phantom target item, a craft
 * multiplier and ghost overlays. Each tick, containerTick compares the phantom item and the grid
 * against cached copies and resets the counter state when the phantom changes. It then recomputes
 * material sufficiency, rebuilds the grid-based missing-item overlay while auto-place mode is on,
 * and re-matches the grid against REINFORCED_CRAFTING recipes to build a result preview. Clicks on
 * the drawn button rectangles send packets (set phantom, auto-place, craft) or switch to a book
 * screen; switchingToBook keeps that switch from running the normal close path. The six menu grid
 * slots correspond to vanilla 3x3 indices 1, 3, 4, 5, 6 and 8, and indices 0, 2 and 7 are never
 * used.
 */
package com.drasarex.zandercore.client.screen;

import com.drasarex.zandercore.item.CompressedMoldItem;
import com.drasarex.zandercore.menu.ReinforcedCraftingMenu;
import com.drasarex.zandercore.network.ModNetworking;
import com.drasarex.zandercore.network.packet.AutoPlaceReinforcedPacket;
import com.drasarex.zandercore.network.packet.CraftReinforcedPacket;
import com.drasarex.zandercore.network.packet.SetPhantomItemPacket;
import com.drasarex.zandercore.registry.ModRecipeTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;

public class ReinforcedCraftingScreen extends AbstractContainerScreen<ReinforcedCraftingMenu> {

    private static final ResourceLocation GUI_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "zandercore", "textures/gui/reinforced_crafting_table.png");

    /**
     * Must equal the result slot's position in the menu, because isResultSlotEmpty finds that slot
     * by exactly these coordinates.
     */
    private static final int RESULT_PREVIEW_X = 186;
    private static final int RESULT_PREVIEW_Y = 101;
    private static final int RESULT_PREVIEW_SIZE = 16;
    /**
     * Translucent ARGB grey drawn over the ghost result item so it reads as a preview rather than
     * a real stack.
     */
    private static final int RESULT_PREVIEW_OVERLAY_COLOR = 0x888B8B8B;
    /**
     * Lifts tooltips above the overlays, which are drawn at z 200, 300 and 400, so overlays never
     * cover a tooltip.
     */
    private static final int TOOLTIP_Z_OFFSET = 1000;

    /**
     * Number of crafts requested, kept between 0 and 64 by the arrows; 0 means no count is chosen,
     * and most checks return early on it.
     */
    private int recipeCount = 0;
    /**
     * Compared by item type only (isSameItem), so a change in count or components alone does not
     * reset the counter.
     */
    private ItemStack cachedPhantomItem = ItemStack.EMPTY;
    private boolean hasValidRecipe = false;
    private boolean hasSufficientMaterials = false;
    private ItemStack resultPreview = ItemStack.EMPTY;
    /**
     * Set when auto-place is sent; while true, each tick rebuilds missingItems from the grid. It
     * is cleared by a count change, a craft, a new phantom, or a wrong item dropped into an empty
     * slot.
     */
    private boolean postAutoPlace = false;
    private boolean switchingToBook = false;
    /**
     * Last-seen copies of the six grid slots, used to spot a slot that has just gone from empty to
     * filled.
     */
    private final ItemStack[] cachedGrid = new ItemStack[6];

    private List<MissingItem> missingItems = new ArrayList<>();

    /**
     * Recomputed from the mouse position on every render and read by renderButtons and
     * renderCustomTooltips in the same frame.
     */
    private boolean hoverAutoPlace = false;
    private boolean hoverCraft = false;
    private boolean hoverArrowUp = false;
    private boolean hoverArrowDown = false;
    private boolean hoverBookButton = false;
    private boolean hoverRecipeBook = false;

    public ReinforcedCraftingScreen(ReinforcedCraftingMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);

        // Panel size in pixels; renderBg blits exactly this region from the texture.
        this.imageWidth = 215;
        this.imageHeight = 207;

        this.titleLabelX = 28;
        this.titleLabelY = 6;

        this.inventoryLabelX = 28;
        this.inventoryLabelY = 116;

        // Pre-filled with EMPTY so the first tick's comparisons never read a null entry.
        for (int i = 0; i < 6; i++) {
            cachedGrid[i] = ItemStack.EMPTY;
        }
    }

    @Override
    protected void init() {
        super.init();
        // init runs again whenever this screen is set, so the flag is cleared here and a later
        // close goes through the normal removed/onClose path.
        switchingToBook = false;
    }

    @Override
    public void containerTick() {
        super.containerTick();

        ItemStack currentPhantom = menu.getPhantomItem();
        // A different phantom item makes the old count, missing list and auto-place mode
        // meaningless, so all of them are reset together.
        if (!ItemStack.isSameItem(currentPhantom, cachedPhantomItem)) {
            cachedPhantomItem = currentPhantom.copy();
            recipeCount = 0;
            missingItems.clear();
            hasSufficientMaterials = false;
            postAutoPlace = false;
        }

        // In auto-place mode, a slot that was empty and now holds something the recipe does not
        // accept there ends the mode. Example: auto-place is active, and the player drops dirt
        // into empty slot 2, where the recipe expects iron; the mode ends and the ghosts are
        // cleared.
        if (postAutoPlace && recipeCount > 0 && !menu.getPhantomItem().isEmpty()) {
            for (int i = 0; i < 6; i++) {
                ItemStack current = menu.getGridItem(i);
                ItemStack cached = cachedGrid[i];

                if (!ItemStack.isSameItem(current, cached) || current.getCount() != cached.getCount()) {
                    if (!current.isEmpty() && cached.isEmpty()) {
                        Ingredient expected = getExpectedIngredient(i);
                        if (expected != null && !expected.test(current)) {
                            postAutoPlace = false;
                            missingItems.clear();
                        }
                    }
                    // The cache follows every change of item or count, so one insertion is judged
                    // only once.
                    cachedGrid[i] = current.isEmpty() ? ItemStack.EMPTY : current.copy();
                }
            }
        } else {
            // Outside auto-place mode the cache simply mirrors the grid, so turning the mode on
            // compares against the current contents.
            for (int i = 0; i < 6; i++) {
                ItemStack current = menu.getGridItem(i);
                cachedGrid[i] = current.isEmpty() ? ItemStack.EMPTY : current.copy();
            }
        }

        // Order matters: sufficiency and the missing list use the current recipeCount, and
        // validation then scales the preview by it.
        if (recipeCount > 0 && !menu.getPhantomItem().isEmpty()) {
            updateMaterialCheck();
        }

        if (postAutoPlace && recipeCount > 0 && !menu.getPhantomItem().isEmpty()) {
            calculateMissingItemsFromGrid();
        }

        // Runs even without a phantom item, so the preview always reflects whatever is actually in
        // the grid.
        updateRecipeValidation();
    }

    /**
     * Returns the ingredient expected in the given 6-slot menu grid index (0-5) for the
     * currently selected recipe, or null if unknown.
     * Uses ShapedRecipe width/height to map ingredients correctly into the 3x3 grid.
     */
    private Ingredient getExpectedIngredient(int gridSlot) {
        // Looks the recipe up again on every call, with a linear scan of all reinforced recipes.
        if (menu.getPhantomItem().isEmpty())
            return null;
        CraftingRecipe recipe = findRecipeForResult(menu.getPhantomItem());
        if (recipe == null)
            return null;

        Ingredient[] expanded = expandIngredientsToGrid(recipe);
        if (expanded == null)
            return null;

        // vanilla 3x3 index -> menu grid slot (-1 = inactive)
        int[] vanillaToGridSlot = { -1, 0, -1, 1, 2, 3, 4, -1, 5 };
        for (int i = 0; i < 9; i++) {
            if (vanillaToGridSlot[i] == gridSlot) {
                Ingredient ing = expanded[i];
                // An empty ingredient counts as no constraint, so a slot the recipe leaves blank
                // never ends auto-place mode.
                return (ing == null || ing.isEmpty()) ? null : ing;
            }
        }
        return null;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Draws the whole panel texture in one blit from the texture's top-left corner.
        g.blit(GUI_TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background, slots and items first; the custom overlays that
        // follow are drawn on top of them.
        super.render(g, mouseX, mouseY, partialTick);
        updateHoverStates(mouseX, mouseY);
        renderButtons(g);
        renderCounter(g);
        renderMissingItems(g);
        renderValidationIcon(g);
        renderResultPreview(g);
        g.pose().pushPose();
        // Both the vanilla slot tooltip and the custom tooltips go on this raised layer.
        g.pose().translate(0.0F, 0.0F, TOOLTIP_Z_OFFSET);
        this.renderTooltip(g, mouseX, mouseY);
        renderCustomTooltips(g, mouseX, mouseY);
        g.pose().popPose();
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Only the player inventory label is drawn; the container title is not rendered.
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0x5A3F2E,
                false);
    }

    /**
     * Each hovered button gets a highlight sprite from the same texture. The recipe-book button
     * always draws one of two sprites, and its hovered sprite is one pixel larger on every side.
     */
    private void renderButtons(GuiGraphics g) {
        if (hoverAutoPlace)
            g.blit(GUI_TEXTURE, leftPos + 30, topPos + 52, 240, 242, 12, 12);
        if (hoverCraft)
            g.blit(GUI_TEXTURE, leftPos + 185, topPos + 84, 237, 191, 18, 14);
        if (hoverBookButton)
            g.blit(GUI_TEXTURE, leftPos + 186, topPos + 9, 235, 141, 19, 17);
        if (hoverArrowUp)
            g.blit(GUI_TEXTURE, leftPos + 12, topPos + 67, 240, 213, 11, 12);
        if (hoverArrowDown)
            g.blit(GUI_TEXTURE, leftPos + 12, topPos + 81, 240, 227, 11, 12);
        if (hoverRecipeBook)
            g.blit(GUI_TEXTURE, leftPos + 11, topPos + 11, 129, 240, 54, 16);
        else
            g.blit(GUI_TEXTURE, leftPos + 12, topPos + 12, 77, 242, 50, 12);
    }

    /**
     * Hit boxes are in panel-relative pixels and use the same rectangles that mouseClicked tests.
     */
    private void updateHoverStates(int mouseX, int mouseY) {
        int relX = mouseX - leftPos;
        int relY = mouseY - topPos;
        hoverAutoPlace = isInBounds(relX, relY, 29, 52, 12, 12);
        hoverCraft = isInBounds(relX, relY, 185, 84, 18, 14);
        hoverBookButton = isInBounds(relX, relY, 186, 9, 15, 13);
        hoverRecipeBook = isInBounds(relX, relY, 12, 12, 50, 12);
        hoverArrowUp = isInBounds(relX, relY, 12, 67, 11, 12);
        hoverArrowDown = isInBounds(relX, relY, 12, 81, 11, 12);
    }

    private boolean isInBounds(int x, int y, int boundsX, int boundsY, int width, int height) {
        // Half-open bounds: a point exactly at boundsX + width or boundsY + height is outside.
        return x >= boundsX && x < boundsX + width && y >= boundsY && y < boundsY + height;
    }

    private void renderCounter(GuiGraphics g) {
        if (menu.getPhantomItem().isEmpty())
            return;
        String text = String.valueOf(recipeCount);
        // Right-aligns the counter: the base is leftPos + 23 - textWidth, then 4 pixels are added
        // for two-digit values and 1 otherwise. For text of width w, "7" lands at leftPos + 24 - w
        // and "12" at leftPos + 27 - w.
        int x = leftPos + 17 + 16 - 2 - 8 - font.width(text);
        if (recipeCount >= 10)
            x += 4;
        else
            x += 1;
        int y = topPos + 54 + 9 - 9;
        g.pose().pushPose();
        // Raised to z 200 so the number draws over the item rendered in the phantom slot.
        g.pose().translate(0.0F, 0.0F, 200.0F);
        g.drawString(font, text, x, y, 0xFFFFFF, true);
        g.pose().popPose();
    }

    private void renderValidationIcon(GuiGraphics g) {
        // Only shown once a phantom item and a non-zero count exist, which are the same conditions
        // updateMaterialCheck needs to compute anything.
        if (recipeCount == 0 || menu.getPhantomItem().isEmpty())
            return;
        int x = leftPos + 45;
        int y = topPos + 53;
        // hasSufficientMaterials picks one of two sprites, which are 10 and 8 pixels wide.
        if (hasSufficientMaterials)
            g.blit(GUI_TEXTURE, x, y, 236, 158, 10, 8);
        else
            g.blit(GUI_TEXTURE, x, y, 246, 158, 8, 8);
    }

    private void updateRecipeValidation() {
        // Without a level there is no recipe manager, so the preview is cleared.
        if (minecraft == null || minecraft.level == null) {
            hasValidRecipe = false;
            resultPreview = ItemStack.EMPTY;
            return;
        }

        // Remap 6 non-contiguous menu slots to the vanilla 3x3 crafting input so the
        // recipe matcher receives them in the correct grid orientation.
        // Vanilla 3x3: index 0=TL  1=TC  2=TR
        //                           3=ML  4=MC  5=MR
        //                           6=BL  7=BC  8=BR
        List<ItemStack> craftItems = new ArrayList<>(9);
        // Pre-filled with EMPTY so set() can address all nine positions; positions 0, 2 and 7 stay
        // empty.
        for (int ci = 0; ci < 9; ci++)
            craftItems.add(ItemStack.EMPTY);
        craftItems.set(1, menu.getGridItem(0)); // menu slot 0 -> vanilla top-center
        craftItems.set(3, menu.getGridItem(1)); // left-top    -> mid-left
        craftItems.set(4, menu.getGridItem(2)); // center      -> mid-center
        craftItems.set(5, menu.getGridItem(3)); // right-top   -> mid-right
        craftItems.set(6, menu.getGridItem(4)); // left-bot    -> bot-left
        craftItems.set(8, menu.getGridItem(5)); // right-bot   -> bot-right
        CraftingInput craftingInput = CraftingInput.of(3, 3, craftItems);
        Optional<RecipeHolder<CraftingRecipe>> recipeOpt = minecraft.level.getRecipeManager()
                .getRecipeFor(ModRecipeTypes.REINFORCED_CRAFTING.get(), craftingInput, minecraft.level);

        if (recipeOpt.isEmpty()) {
            hasValidRecipe = false;
            resultPreview = ItemStack.EMPTY;
            return;
        }

        // assemble builds the actual output stack from this input, so the preview shows exactly
        // what the recipe yields for the current grid.
        ItemStack preview = recipeOpt.get().value().assemble(craftingInput, minecraft.level.registryAccess());
        if (preview.isEmpty()) {
            hasValidRecipe = false;
            resultPreview = ItemStack.EMPTY;
            return;
        }

        // The preview shows the total for all requested crafts, and a count of 0 is treated as one
        // craft. Example: assemble yields 2 and recipeCount is 3, so the preview shows 6.
        int crafts = Math.max(1, recipeCount);
        int totalCount = Math.max(1, preview.getCount() * crafts);
        preview.setCount(totalCount);

        hasValidRecipe = true;
        resultPreview = preview;
    }

    /**
     * The requirement for each distinct ingredient is recipeCount times the number of active slots
     * that use it. Supply is the inventory's effective count plus every grid slot that the
     * ingredient accepts. Example: sticks in 3 slots with recipeCount 4 need 12, so 5 in the
     * inventory and 6 in the grid (11 in total) give false.
     */
    private void updateMaterialCheck() {
        if (menu.getPhantomItem().isEmpty() || recipeCount == 0 || minecraft == null || minecraft.player == null) {
            hasSufficientMaterials = false;
            return;
        }

        CraftingRecipe recipe = findRecipeForResult(menu.getPhantomItem());
        if (recipe == null) {
            hasSufficientMaterials = false;
            return;
        }

        Ingredient[] expanded = expandIngredientsToGrid(recipe);
        if (expanded == null) {
            hasSufficientMaterials = false;
            return;
        }

        // vanilla 3x3 index -> menu grid slot (-1 = inactive)
        int[] vanillaToGridSlot = { -1, 0, -1, 1, 2, 3, 4, -1, 5 };

        Inventory playerInv = minecraft.player.getInventory();

        // first vanilla slot of each unique ingredient -> total amount needed
        // (deduplicates repeated ingredients, e.g. 3 stick slots count as 1 ingredient)
        Map<Integer, Integer> neededByVanillaIndex = new HashMap<>();
        for (int i = 0; i < 9; i++) {
            // Positions 0, 2 and 7 have no menu slot, so an ingredient placed there could never be
            // supplied.
            if (vanillaToGridSlot[i] == -1)
                continue;
            Ingredient ing = expanded[i];
            if (ing == null || ing.isEmpty())
                continue;

            boolean merged = false;
            // Ingredients that share any item are merged into the entry keyed by the first vanilla
            // index seen, which is iterated later to fetch the ingredient.
            for (var entry : neededByVanillaIndex.entrySet()) {
                Ingredient existing = expanded[entry.getKey()];
                if (existing != null && ingredientsMatch(existing, ing)) {
                    entry.setValue(entry.getValue() + recipeCount);
                    merged = true;
                    break;
                }
            }
            if (!merged) {
                neededByVanillaIndex.put(i, recipeCount);
            }
        }

        // count shared inventory and grid once per unique ingredient
        for (var entry : neededByVanillaIndex.entrySet()) {
            Ingredient ing = expanded[entry.getKey()];
            int available = countAvailableInInventory(playerInv, ing);
            for (int gridSlot = 0; gridSlot < 6; gridSlot++) {
                // A grid stack counts if the ingredient accepts it, regardless of which slot it
                // sits in.
                if (ing.test(menu.getGridItem(gridSlot))) available += getEffectiveCount(menu.getGridItem(gridSlot));
            }
            // Fails on the first ingredient that falls short; later ingredients are not checked.
            if (available < entry.getValue()) {
                hasSufficientMaterials = false;
                return;
            }
        }

        hasSufficientMaterials = true;
    }

    /**
     * Expands a CraftingRecipe into a 9-slot vanilla-grid array where
     * result[vanillaIdx] = Ingredient.EMPTY for inactive slots.
     *
     * For ShapedRecipe: reconstructs actual 3x3 positions using stored width/height,
     * returning null if the shape cannot fit without using an inactive slot.
     * For other recipes: ingredients fill the active slots 1,3,4,5,6,8 in order.
     */
    private static Ingredient[] expandIngredientsToGrid(CraftingRecipe recipe) {
        if (recipe instanceof ShapedRecipe shaped) {
            int W = shaped.getWidth();
            int H = shaped.getHeight();
            List<Ingredient> compact = recipe.getIngredients();
            Set<Integer> inactive = Set.of(0, 2, 7);

            // Tries every offset, top-left first and row by row, and returns the first placement
            // whose non-empty cells avoid 0, 2 and 7. Example: a vertical 1x3 shape hits 0 at x=0,
            // 7 at x=1 and 2 at x=2, so it returns null.
            for (int startY = 0; startY + H <= 3; startY++) {
                for (int startX = 0; startX + W <= 3; startX++) {
                    Ingredient[] candidate = new Ingredient[9];
                    Arrays.fill(candidate, Ingredient.EMPTY);
                    boolean valid = true;
                    for (int row = 0; row < H && valid; row++) {
                        for (int col = 0; col < W && valid; col++) {
                            int vPos = (startY + row) * 3 + (startX + col);
                            Ingredient ing = compact.get(row * W + col);
                            // Empty cells may fall on inactive positions; only real ingredients
                            // there reject the offset.
                            if (!ing.isEmpty() && inactive.contains(vPos)) {
                                valid = false;
                                // This break leaves only the column loop; the row loop stops
                                // through its valid condition.
                                break;
                            }
                            candidate[vPos] = ing;
                        }
                    }
                    if (valid)
                        return candidate;
                }
            }
            return null;
        } else {
            Ingredient[] grid = new Ingredient[9];
            Arrays.fill(grid, Ingredient.EMPTY);
            int[] active = { 1, 3, 4, 5, 6, 8 };
            List<Ingredient> ings = recipe.getIngredients();
            // Shapeless ingredients beyond the sixth have no active slot and are dropped.
            for (int i = 0; i < Math.min(ings.size(), active.length); i++) {
                grid[active[i]] = ings.get(i);
            }
            return grid;
        }
    }

    /** True if two ingredients share any item type in their accepted stack lists. */
    private boolean ingredientsMatch(Ingredient a, Ingredient b) {
        // Any overlap is enough, so two different tags that share one item are treated as the same
        // ingredient.
        for (ItemStack ai : a.getItems()) {
            for (ItemStack bi : b.getItems()) {
                if (ItemStack.isSameItem(ai, bi))
                    return true;
            }
        }
        return false;
    }

    @Override
    protected void slotClicked(Slot slot, int slotId, int mouseButton, ClickType type) {
        // Menu slot id 6 is the phantom slot. Clicks on it never reach super, so no item moves
        // locally, and the phantom is changed through a packet instead.
        if (slotId == 6) {
            handlePhantomSlotClick();
            return;
        }
        super.slotClicked(slot, slotId, mouseButton, type);
    }

    private void handlePhantomSlotClick() {
        if (minecraft == null || minecraft.player == null)
            return;
        ItemStack cursor = menu.getCarried();
        // A carried item must be the output of some reinforced recipe. With an empty cursor the
        // click clears an existing phantom, and with nothing on either side it does nothing.
        if (!cursor.isEmpty()) {
            if (!isValidPhantomItem(cursor)) {
                minecraft.player.displayClientMessage(
                        Component.translatable("message.zandercore.reinforced.invalid_item"), true);
                return;
            }
            playButtonSound();
            ModNetworking.sendToServer(new SetPhantomItemPacket(cursor));
        } else if (!menu.getPhantomItem().isEmpty()) {
            playButtonSound();
            ModNetworking.sendToServer(new SetPhantomItemPacket(ItemStack.EMPTY));
        }
    }

    private boolean isValidPhantomItem(ItemStack stack) {
        // Only the item type of the result is compared, so count and components of the offered
        // stack are ignored.
        if (stack.isEmpty() || minecraft == null || minecraft.level == null)
            return false;
        for (var holder : minecraft.level.getRecipeManager()
                .getAllRecipesFor(ModRecipeTypes.REINFORCED_CRAFTING.get())) {
            CraftingRecipe recipe = holder.value();
            if (ItemStack.isSameItem(recipe.getResultItem(minecraft.level.registryAccess()), stack))
                return true;
        }
        return false;
    }

    private void renderResultPreview(GuiGraphics g) {
        if (!shouldRenderResultPreview())
            return;
        int x = leftPos + RESULT_PREVIEW_X;
        int y = topPos + RESULT_PREVIEW_Y;
        g.renderFakeItem(resultPreview, x, y);
        // Overlay at z 300 and count at z 400 keep the tint above the item and the number above
        // the tint.
        g.pose().pushPose();
        g.pose().translate(0.0F, 0.0F, 300.0F);
        g.fill(x, y, x + RESULT_PREVIEW_SIZE, y + RESULT_PREVIEW_SIZE, RESULT_PREVIEW_OVERLAY_COLOR);
        g.pose().popPose();
        if (resultPreview.getCount() > 1) {
            String countText = String.valueOf(resultPreview.getCount());
            g.pose().pushPose();
            g.pose().translate(0.0F, 0.0F, 400.0F);
            // The count sits right-aligned at the slot's bottom-right, and is drawn only for
            // values above 1.
            g.drawString(font, countText, x + RESULT_PREVIEW_SIZE + 1 - font.width(countText), y + 9, 0xCCCCCC, true);
            g.pose().popPose();
        }
    }

    private boolean shouldRenderResultPreview() {
        return hasValidRecipe && !resultPreview.isEmpty() && isResultSlotEmpty();
    }

    private boolean isResultSlotEmpty() {
        // Finds the result slot by its exact pixel position. If no slot matches, the slot is
        // treated as empty, so the preview can still show.
        for (Slot slot : menu.slots) {
            if (slot.x == RESULT_PREVIEW_X && slot.y == RESULT_PREVIEW_Y)
                return !slot.hasItem();
        }
        return true;
    }

    private boolean isMouseOverResultPreview(int relX, int relY) {
        return isInBounds(relX, relY, RESULT_PREVIEW_X, RESULT_PREVIEW_Y, RESULT_PREVIEW_SIZE, RESULT_PREVIEW_SIZE);
    }

    private void renderCustomTooltips(GuiGraphics g, int mouseX, int mouseY) {
        int relX = mouseX - leftPos;
        int relY = mouseY - topPos;
        // The preview tooltip takes priority and suppresses the button tooltips; at most one
        // button tooltip follows.
        if (shouldRenderResultPreview() && isMouseOverResultPreview(relX, relY)) {
            g.renderTooltip(font, resultPreview, mouseX, mouseY);
            return;
        }
        if (hoverAutoPlace)
            g.renderTooltip(font, Component.translatable("gui.zandercore.reinforced.tooltip.autoplace"), mouseX,
                    mouseY);
        else if (hoverCraft)
            g.renderTooltip(font, Component.translatable("gui.zandercore.reinforced.tooltip.craft"), mouseX, mouseY);
        else if (hoverBookButton)
            g.renderTooltip(font, Component.translatable("gui.zandercore.reinforced.tooltip.book"), mouseX, mouseY);
        else if (hoverRecipeBook)
            g.renderTooltip(font, Component.translatable("gui.zandercore.reinforced.tooltip.recipebook"), mouseX,
                    mouseY);
        else if (hoverArrowUp)
            g.renderTooltip(font, Component.translatable("gui.zandercore.reinforced.tooltip.count_up"), mouseX, mouseY);
        else if (hoverArrowDown)
            g.renderTooltip(font, Component.translatable("gui.zandercore.reinforced.tooltip.count_down"), mouseX,
                    mouseY);
        // The phantom slot tooltip is checked separately from the button chain.
        if (isInBounds(relX, relY, 14, 30, 16, 16) && !menu.getPhantomItem().isEmpty())
            g.renderTooltip(font, menu.getPhantomItem(), mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Casting truncates the fractional mouse position toward zero before the integer hit
        // tests.
        int relX = (int) (mouseX - leftPos);
        int relY = (int) (mouseY - topPos);
        // Rectangles are tested in order and the first hit consumes the click.
        if (isInBounds(relX, relY, 29, 52, 12, 12)) {
            onAutoPlaceClicked();
            return true;
        }
        if (isInBounds(relX, relY, 185, 84, 18, 14)) {
            onCraftClicked();
            return true;
        }
        if (isInBounds(relX, relY, 186, 9, 15, 13)) {
            onBookClicked();
            return true;
        }
        if (isInBounds(relX, relY, 12, 67, 11, 12)) {
            onArrowUpClicked();
            return true;
        }
        if (isInBounds(relX, relY, 12, 81, 11, 12)) {
            onArrowDownClicked();
            return true;
        }
        if (isInBounds(relX, relY, 12, 12, 50, 12)) {
            onRecipeBookClicked();
            return true;
        }
        // Clicks on the preview are swallowed so they do not reach the empty result slot under it.
        if (shouldRenderResultPreview() && isMouseOverResultPreview(relX, relY)) {
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void playButtonSound() {
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    private void onAutoPlaceClicked() {
        // Needs both a target and a count. The server performs the placement; setting
        // postAutoPlace makes the following ticks build the missing list from the grid.
        if (menu.getPhantomItem().isEmpty() || recipeCount == 0)
            return;
        playButtonSound();
        ModNetworking.sendToServer(new AutoPlaceReinforcedPacket(menu.getPhantomItem(), recipeCount));
        postAutoPlace = true;
        missingItems.clear();
    }

    private void onCraftClicked() {
        // hasValidRecipe comes from client-side matching of the current grid, so the packet is
        // sent only when the local grid forms a recipe.
        if (!hasValidRecipe)
            return;
        playButtonSound();
        // At least one craft is requested even when recipeCount is 0; afterwards local state is
        // reset to zero.
        ModNetworking.sendToServer(new CraftReinforcedPacket(Math.max(1, recipeCount)));
        recipeCount = 0;
        postAutoPlace = false;
        missingItems.clear();
        hasSufficientMaterials = false;
    }

    @Override
    public void removed() {
        // While a book screen is being opened, the base close logic is skipped so the menu is not
        // torn down by the screen switch.
        if (switchingToBook)
            return;
        super.removed();
    }

    @Override
    public void onClose() {
        if (switchingToBook)
            return;
        super.onClose();
    }

    private void onBookClicked() {
        playButtonSound();
        if (minecraft != null) {
            switchingToBook = true;
            // The flag must be set before setScreen, because setScreen calls removed on this
            // screen.
            minecraft.setScreen(new ReinforcedBookScreen(this));
        }
    }

    private void onRecipeBookClicked() {
        playButtonSound();
        if (minecraft != null) {
            switchingToBook = true;
            minecraft.setScreen(new ReinforcedCraftingRecipeBookScreen(this));
        }
    }

    private void onArrowUpClicked() {
        // Capped at 64 and needs a phantom item. Any count change leaves auto-place mode, because
        // the grid was filled for the old count.
        if (!menu.getPhantomItem().isEmpty() && recipeCount < 64) {
            recipeCount++;
            playButtonSound();
            postAutoPlace = false;
            missingItems.clear();
            updateMaterialCheck();
        }
    }

    private void onArrowDownClicked() {
        // Stops at 0; the sufficiency check is recomputed for the new count.
        if (recipeCount > 0) {
            recipeCount--;
            playButtonSound();
            postAutoPlace = false;
            missingItems.clear();
            updateMaterialCheck();
            if (recipeCount == 0)
                hasSufficientMaterials = false;
        }
    }

    public int getCurrentRecipeCount() {
        return recipeCount;
    }

    public ReinforcedCraftingMenu getReinforcedMenu() {
        return menu;
    }

    /**
     * Clamps to 1..64, so unlike the arrows this never leaves the count at 0. For example, 0
     * becomes 1 and 100 becomes 64.
     */
    public void setRecipeCountExternal(int count) {
        recipeCount = Math.max(1, Math.min(64, count));
        postAutoPlace = false;
        missingItems.clear();
        updateMaterialCheck();
    }

    public void selectFromBrowser(ItemStack result, int count) {
        menu.setPhantomItem(result);
        // Updating the cache here stops the next tick from seeing a phantom change and resetting
        // the count that was just set.
        cachedPhantomItem = result.copy();
        recipeCount = Math.max(1, Math.min(64, count));
        postAutoPlace = false;
        missingItems.clear();
        hasSufficientMaterials = false;
        updateMaterialCheck();
    }

    /**
     * Returns the first recipe whose result has the same item type; if several recipes produce
     * that item, only the first one found is ever used.
     */
    private CraftingRecipe findRecipeForResult(ItemStack result) {
        if (minecraft == null || minecraft.level == null)
            return null;
        for (var holder : minecraft.level.getRecipeManager()
                .getAllRecipesFor(ModRecipeTypes.REINFORCED_CRAFTING.get())) {
            CraftingRecipe recipe = holder.value();
            if (ItemStack.isSameItem(recipe.getResultItem(minecraft.level.registryAccess()), result))
                return recipe;
        }
        return null;
    }

    /**
     * Returns the total effective count of items matching {@code ingredient} in the inventory.
     * Normal items count their full stack. Compressed Mold items count their remaining
     * uses via getRemainingUses(), summed across all molds in the inventory.
     */
    private int countAvailableInInventory(Inventory inv, Ingredient ingredient) {
        int count = 0;
        // Scans every slot index the inventory reports. Example: two matching molds with 5 and 3
        // remaining uses give 8.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (ingredient.test(stack)) {
                if (stack.getItem() instanceof CompressedMoldItem moldItem)
                    count += moldItem.getRemainingUses(stack);
                else
                    count += stack.getCount();
            }
        }
        return count;
    }

    /**
     * Returns the display count for a missing-item indicator.
     * Regular items: recipeCount.
     * Compressed Mold: how many molds need to be crafted to cover recipeCount uses.
     */
    private int getDisplayCount(Ingredient ing, int recipeCount) {
        ItemStack[] items = ing.getItems();
        // Only the first accepted item decides the unit. Example: recipeCount 10 and a mold
        // maximum of 4 give ceil(2.5) = 3, and a non-positive maximum gives 1.
        if (items.length > 0 && items[0].getItem() instanceof CompressedMoldItem) {
            int maxUses = items[0].getMaxDamage();
            if (maxUses <= 0)
                return 1;
            return (int) Math.ceil((double) recipeCount / maxUses);
        }
        return recipeCount;
    }

    /** Effective item count for a single slot stack. Molds count via remaining uses. */
    private int getEffectiveCount(ItemStack stack) {
        if (stack.isEmpty())
            return 0;
        if (stack.getItem() instanceof CompressedMoldItem moldItem)
            return moldItem.getRemainingUses(stack);
        return stack.getCount();
    }

    /**
     * One ghost entry per grid slot. missing > 0 turns the tint and count red, and hasRealItem
     * suppresses the ghost item so only the count is drawn.
     */
    private static class MissingItem {
        final int gridSlot;
        final ItemStack stack;
        final int missing;
        final boolean hasRealItem;

        MissingItem(int gridSlot, ItemStack stack, int missing, boolean hasRealItem) {
            this.gridSlot = gridSlot;
            this.stack = stack;
            this.missing = missing;
            this.hasRealItem = hasRealItem;
        }
    }

    /**
     * Pixel positions of the six menu grid slots relative to the panel: slot 0 top center, slots
     * 1-3 the middle row, slots 4 and 5 the bottom corners.
     */
    private static final int[][] GRID_COORDS = {
            { 103, 30 }, // 0
            { 77, 56 },  // 1
            { 103, 56 }, // 2
            { 129, 56 }, // 3
            { 77, 82 },  // 4
            { 129, 82 }, // 5
    };

    /**
     * Builds the missing-item list from the inventory alone, ignoring the grid.
     *
     * Iterates over deduplicated vanilla ingredient slots. For each unique ingredient,
     * counts how much is in the inventory (mold-aware) and greedily assigns across
     * the grid slots sharing that ingredient.
     *
     * For compressed mold slots, the displayed count is in mold units
     * (ceil(recipeCount / maxUsesPerMold)).
     */
    private void calculateMissingItems() {
        missingItems.clear();
        if (menu.getPhantomItem().isEmpty() || recipeCount == 0 || minecraft == null || minecraft.player == null)
            return;

        CraftingRecipe recipe = findRecipeForResult(menu.getPhantomItem());
        if (recipe == null)
            return;

        Ingredient[] expanded = expandIngredientsToGrid(recipe);
        if (expanded == null)
            return;

        // vanilla 3x3 index -> menu grid slot (-1 = inactive)
        int[] vanillaToGridSlot = { -1, 0, -1, 1, 2, 3, 4, -1, 5 };
        Inventory playerInv = minecraft.player.getInventory();

        // Collect active ingredient per grid slot
        Map<Integer, Ingredient> slotToIngredient = new HashMap<>();
        for (int i = 0; i < 9; i++) {
            int gs = vanillaToGridSlot[i];
            if (gs == -1)
                continue;
            Ingredient ing = expanded[i];
            if (ing == null || ing.isEmpty())
                continue;
            slotToIngredient.put(gs, ing);
        }

        // Group by ingredient identity, preserving grid slot order
        Map<Integer, List<Integer>> representativeToSlots = new HashMap<>(); // rep grid slot -> all matching grid slots
        // Slots are scanned in ascending order, so each group's representative is its lowest slot
        // and the list inside it stays in slot order.
        for (int gs = 0; gs <= 5; gs++) {
            Ingredient ing = slotToIngredient.get(gs);
            if (ing == null)
                continue;
            Integer rep = null;
            for (var entry : representativeToSlots.entrySet()) {
                if (ingredientsMatch(slotToIngredient.get(entry.getKey()), ing)) {
                    rep = entry.getKey();
                    break;
                }
            }
            if (rep == null) {
                List<Integer> group = new ArrayList<>();
                group.add(gs);
                representativeToSlots.put(gs, group);
            } else {
                representativeToSlots.get(rep).add(gs);
            }
        }

        // For each unique ingredient group: count inventory once, assign greedily by slot order
        Map<Integer, Integer> slotMissing = new HashMap<>(); // grid slot -> missing count
        for (var entry : representativeToSlots.entrySet()) {
            // Example: one ingredient in slots 1 and 3, recipeCount 4, inventory 6. Slot 1 gets 4
            // and misses 0, and slot 3 gets 2 and misses 2.
            int remaining = countAvailableInInventory(playerInv, slotToIngredient.get(entry.getKey()));
            for (int slot : entry.getValue()) {
                int given = Math.min(remaining, recipeCount);
                slotMissing.put(slot, recipeCount - given);
                remaining -= given;
            }
        }

        // Build list: all active grid slots, missing > 0 shown as missing, 0 shown as available
        for (int gs = 0; gs <= 5; gs++) {
            if (!slotToIngredient.containsKey(gs))
                continue;
            Ingredient ing = slotToIngredient.get(gs);
            int missing = slotMissing.getOrDefault(gs, 0);
            // The ghost shows the first accepted item at the full requirement in display units;
            // the missing number only decides the colour.
            ItemStack display = ing.getItems()[0].copy();
            display.setCount(getDisplayCount(ing, recipeCount));
            missingItems.add(new MissingItem(gs, display, missing, false));
        }
    }

    /**
     * Updates the missing-item list after the player has placed items into the grid.
     *
     * - Items already in a grid slot (counted by effective count, whatever the item)
     * cover that slot's requirement first, without any inventory consumption.
     * - The remaining need of each slot is covered from shared inventory with greedy
     * assignment in grid order (first slot wins if inventory is insufficient).
     * - Slots whose grid items already cover recipeCount are not listed.
     * - missing = recipeCount - gridCount - coveredByInventory.
     */
    private void calculateMissingItemsFromGrid() {
        missingItems.clear();
        if (menu.getPhantomItem().isEmpty() || recipeCount == 0 || minecraft == null || minecraft.player == null)
            return;

        CraftingRecipe recipe = findRecipeForResult(menu.getPhantomItem());
        if (recipe == null)
            return;

        Ingredient[] expanded = expandIngredientsToGrid(recipe);
        if (expanded == null)
            return;

        int[] vanillaToGridSlot = { -1, 0, -1, 1, 2, 3, 4, -1, 5 };
        Inventory playerInv = minecraft.player.getInventory();

        Map<Integer, Ingredient> slotToIngredient = new HashMap<>();
        for (int i = 0; i < 9; i++) {
            int gs = vanillaToGridSlot[i];
            if (gs == -1)
                continue;
            Ingredient ing = expanded[i];
            if (ing == null || ing.isEmpty())
                continue;
            slotToIngredient.put(gs, ing);
        }

        // Group slots by ingredient type
        Map<Integer, List<Integer>> representativeToSlots = new HashMap<>();
        for (int gs = 0; gs <= 5; gs++) {
            Ingredient ing = slotToIngredient.get(gs);
            if (ing == null)
                continue;
            Integer rep = null;
            for (var entry : representativeToSlots.entrySet()) {
                if (ingredientsMatch(slotToIngredient.get(entry.getKey()), ing)) {
                    rep = entry.getKey();
                    break;
                }
            }
            if (rep == null) {
                List<Integer> group = new ArrayList<>();
                group.add(gs);
                representativeToSlots.put(gs, group);
            } else {
                representativeToSlots.get(rep).add(gs);
            }
        }

        // Per group: grid items consume inventory only if that slot can't cover it alone.
        Map<Integer, Integer> slotMissingMap = new HashMap<>();
        Map<Integer, Boolean> slotIsRedMap = new HashMap<>();

        for (var entry : representativeToSlots.entrySet()) {
            Ingredient ing = slotToIngredient.get(entry.getKey());
            // Inventory is counted once per group and shared by its slots, in slot order.
            int remainingInv = countAvailableInInventory(playerInv, ing);

            for (int gs : entry.getValue()) {
                ItemStack inSlot = menu.getGridItem(gs);
                int gridHave = getEffectiveCount(inSlot);
                // Example: recipeCount 5, slot 1 holds 2, slot 3 holds 0, inventory 4. Slot 1
                // needs 3, which the inventory covers, leaving 1; slot 3 needs 5, gets 1 and shows
                // 4 missing.
                int stillNeeded = recipeCount - gridHave;

                // Fully stocked slots get no entry, so no ghost or count is drawn over them.
                if (stillNeeded <= 0) {
                    continue; // satisfied, not displayed (not in slotMissingMap)
                }

                // Consume inventory only up to what this slot still needs
                int coveredByInv = Math.min(remainingInv, stillNeeded);
                remainingInv -= coveredByInv;

                int uncovered = stillNeeded - coveredByInv;
                slotMissingMap.put(gs, uncovered);
                slotIsRedMap.put(gs, uncovered > 0);
            }
        }

        for (int gs = 0; gs <= 5; gs++) {
            if (!slotMissingMap.containsKey(gs))
                continue;
            Ingredient ing = slotToIngredient.get(gs);
            ItemStack inSlot = menu.getGridItem(gs);
            int gridHave = getEffectiveCount(inSlot);
            ItemStack display = ing.getItems()[0].copy();
            display.setCount(getDisplayCount(ing, recipeCount));
            int missing = slotMissingMap.get(gs);
            boolean isRed = slotIsRedMap.get(gs);
            // hasRealItem=true for any placed slot: renderMissingItems skips the ghost item,
            // so the placed item stays visible with only the counter drawn over it.
            missingItems.add(new MissingItem(gs, display, isRed ? missing : 0, gridHave > 0));
        }
    }

    private void renderMissingItems(GuiGraphics g) {
        if (missingItems.isEmpty())
            return;
        for (MissingItem item : missingItems) {
            // Entries outside 0..5 are skipped so GRID_COORDS is never indexed out of range.
            if (item.gridSlot < 0 || item.gridSlot >= GRID_COORDS.length)
                continue;
            int x = leftPos + GRID_COORDS[item.gridSlot][0];
            int y = topPos + GRID_COORDS[item.gridSlot][1];
            if (!item.hasRealItem) {
                g.renderFakeItem(item.stack, x, y);
                g.pose().pushPose();
                g.pose().translate(0.0F, 0.0F, 300.0F);
                // Red tint when short, grey when covered, both at z 300 over the ghost.
                int overlayColor = item.missing > 0 ? 0x40FF5555 : 0x888B8B8B;
                g.fill(x, y, x + 16, y + 16, overlayColor);
                g.pose().popPose();
            }
            // The number shown is the required count stored in the stack, not the shortfall; red
            // marks a shortfall.
            String countText = String.valueOf(item.stack.getCount());
            int color = item.missing > 0 ? 0xFF5555 : 0xFFFFFF;
            g.pose().pushPose();
            g.pose().translate(0.0F, 0.0F, 400.0F);
            g.drawString(font, countText, x + 17 - font.width(countText), y + 9, color, true);
            g.pose().popPose();
        }
    }
}
