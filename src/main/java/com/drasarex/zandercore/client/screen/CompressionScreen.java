package com.drasarex.zandercore.client.screen;

import com.drasarex.zandercore.compat.jei.JeiRecipeLayoutHelper;
import com.drasarex.zandercore.item.CompressedMoldItem;
import com.drasarex.zandercore.menu.CompressionMenu;
import com.drasarex.zandercore.network.ModNetworking;
import com.drasarex.zandercore.network.packet.AutoPlaceCompressionPacket;
import com.drasarex.zandercore.network.packet.CraftCompressionPacket;
import com.drasarex.zandercore.network.packet.SetPhantomItemPacket;
import com.drasarex.zandercore.registry.ModRecipeTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * Compression Table GUI Screen with phantom item slot.
 */
public class CompressionScreen extends AbstractContainerScreen<CompressionMenu> {

    private static final ResourceLocation GUI_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("zandercore", "textures/gui/compression_table.png");
    /**
     * The preview is drawn at the result slot's own position. isResultSlotEmpty finds that slot by
     * matching these coordinates, so they must stay equal to the menu's result slot.
     */
    private static final int RESULT_PREVIEW_X = 186;
    private static final int RESULT_PREVIEW_Y = 102;
    private static final int RESULT_PREVIEW_SIZE = 16;
    private static final int RESULT_PREVIEW_OVERLAY_COLOR = 0x888B8B8B;
    /**
     * Raises tooltips above the preview and missing-item layers, which draw at depth 300 and 400.
     */
    private static final int TOOLTIP_Z_OFFSET = 1000;
    
    private int recipeCount = 0;
    private ItemStack cachedPhantomItem = ItemStack.EMPTY;
    private boolean hasValidRecipe = false;
    private boolean hasSufficientMaterials = false; // True if player has enough materials
    private ItemStack resultPreview = ItemStack.EMPTY; // Preview of the crafted result
    private boolean postAutoPlace = false; // True after AutoPlace is clicked
    /**
     * Set just before a book screen opens so removed() and onClose() leave the menu open. init()
     * clears it when this screen is shown again.
     */
    private boolean switchingToBook = false;
    // Track grid between ticks to detect new items
    private final ItemStack[] cachedGrid = new ItemStack[7];
    // Calculated missing items for display
    private List<MissingItem> missingItems = new ArrayList<>();

    private boolean hoverAutoPlace = false;
    private boolean hoverCraft = false;
    private boolean hoverArrowUp = false;
    private boolean hoverArrowDown = false;
    private boolean hoverBookButton = false;
    private boolean hoverRecipeBook = false;

    public CompressionScreen(CompressionMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 215;
        this.imageHeight = 207;
        
        this.titleLabelX = 28;
        this.titleLabelY = 6;  // Y position for screen title
        this.inventoryLabelX = 28;
        this.inventoryLabelY = 116;  // Y position for "Inventory" label
        
        // Initialize cached grid (size 7)
        for (int i = 0; i < 7; i++) {
            this.cachedGrid[i] = ItemStack.EMPTY;
        }
    }

    @Override
    protected void init() {
        super.init();
        // Reset transition flag when screen is initialized
        this.switchingToBook = false;
    }

    @Override
    public void containerTick() {
        super.containerTick();
        
        // Check if phantom item changed
        ItemStack currentPhantom = this.menu.getPhantomItem();
        // isSameItem compares item type only, so a count or component change on the phantom stack
        // keeps the count. Any other change clears the count and all AutoPlace state, since they
        // were worked out for the old recipe.
        if (!ItemStack.isSameItem(currentPhantom, this.cachedPhantomItem)) {
            this.cachedPhantomItem = currentPhantom.copy();
            this.recipeCount = 0;
            this.missingItems.clear();
            this.hasSufficientMaterials = false;
            this.postAutoPlace = false;
        }

        // Update cached grid for post-AutoPlace detection OR initial state
        if (this.postAutoPlace && this.recipeCount > 0 && !this.menu.getPhantomItem().isEmpty()) {
             for (int i = 0; i < 7; i++) {
                 ItemStack current = this.menu.getGridItem(i);
                 ItemStack cached = this.cachedGrid[i];
                 
                 // If item changed significantly
                 if (!ItemStack.isSameItem(current, cached) || current.getCount() != cached.getCount()) {
                     // Slot now has an item (item added): a wrong item stops AutoPlace tracking
                     if (!current.isEmpty() && cached.isEmpty()) {
                         // Only an empty slot becoming filled is checked. A wrong item there ends
                         // AutoPlace tracking, while count changes and removals only refresh the
                         // cache.
                         Ingredient expected = getExpectedIngredient(i);
                         if (expected != null && !expected.test(current)) {
                             this.postAutoPlace = false;
                             missingItems.clear();
                         }
                     }
                     // Stores a copy so the next tick compares against this tick's contents, not
                     // the live stack.
                     this.cachedGrid[i] = current.isEmpty() ? ItemStack.EMPTY : current.copy();
                 }
            }
        } else {
            // Fallback for non-postAutoPlace state (just keep cache updated)
             for (int i = 0; i < 7; i++) {
                 ItemStack current = this.menu.getGridItem(i);
                 this.cachedGrid[i] = current.isEmpty() ? ItemStack.EMPTY : current.copy();
             }
        }
        
        // Validate material availability
        if (this.recipeCount > 0 && !this.menu.getPhantomItem().isEmpty()) {
            // The material check only runs once a count is chosen for a phantom item. Otherwise
            // hasSufficientMaterials keeps the false value set on reset.
            updateMaterialCheck();
        }
        
        // If postAutoPlace is active, recalculate missing items for display
        if (this.postAutoPlace && this.recipeCount > 0 && !this.menu.getPhantomItem().isEmpty()) {
            calculateMissingItemsFromGrid(); // Check against grid contents
        }

        // Recipe validation runs every tick whatever the phantom item or count, since the preview
        // depends only on what is in the grid.
        updateRecipeValidation();
    }
    

    
    /**
     * Get the expected ingredient for a given grid slot based on phantom recipe.
     * @return The Ingredient at that slot, or null if slot should be empty
     */
    private Ingredient getExpectedIngredient(int gridSlot) {
        // Null means no check: with no phantom item or no matching recipe, the caller accepts any
        // item.
        if (this.menu.getPhantomItem().isEmpty()) {
            return null;
        }
        
        // Get recipe from phantom item
        CraftingRecipe recipe = findRecipeForResult(this.menu.getPhantomItem());
        if (recipe == null) {
            return null;
        }
        
        // Map the recipe's 3x3 cell to grid slot
        // Grid layout:
        // 0 1 2  ->  0 1 2
        // 3 4 5  ->  -1 3 -1
        // 6 7 8  ->  4 5 6
        int[] ingredientToGridSlot = {0, 1, 2, -1, 3, -1, 4, 5, 6};
        
        // Cells 3 and 5 (middle row sides) map to -1 and are never matched, and the centre,
        // cell 4, is grid slot 3.
        List<Ingredient> ingredients = recipeCells(recipe);
        if (ingredients == null) return null;
        for (int i = 0; i < Math.min(ingredients.size(), ingredientToGridSlot.length); i++) {
            if (ingredientToGridSlot[i] == gridSlot) {
                Ingredient ing = ingredients.get(i);
                // An empty ingredient at that position also means the slot should stay empty.
                return ing.isEmpty() ? null : ing;
            }
        }
        
        return null; // Slot should be empty
    }
    
    /**
     * Check if there are any real items in the grid.
     */
    private boolean hasAnyRealItemInGrid() {
        for (int i = 0; i < 7; i++) {
            if (!this.menu.getGridItem(i).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.blit(GUI_TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        
        // Update hover states
        updateHoverStates(mouseX, mouseY);
        
        // Render buttons
        renderButtons(g);
        
        // Render counter
        renderCounter(g);
        
        // Render missing/mismatched items after AutoPlace
        renderMissingItems(g);
        
        // Render validation icon
        renderValidationIcon(g);
        
        // Render result preview if valid
        renderResultPreview(g);

        // Tooltips are drawn last and raised by TOOLTIP_Z_OFFSET so they cover the buttons,
        // counter and preview drawn before them.
        g.pose().pushPose();
        g.pose().translate(0, 0, TOOLTIP_Z_OFFSET);
        
        // Render item tooltips (vanilla) - only for slots with items
        this.renderTooltip(g, mouseX, mouseY);
        
        // Render custom tooltips (for buttons, result preview and phantom slot)
        renderCustomTooltips(g, mouseX, mouseY);
        
        g.pose().popPose();
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Draw only the player inventory label, removing standard title
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0x404040, false);
    }

    private void renderButtons(GuiGraphics g) {
        // AutoPlace pressed sprite
        if (hoverAutoPlace) {
            g.blit(GUI_TEXTURE, this.leftPos + 31, this.topPos + 52, 240, 242, 12, 12);
        }
        
        // CRAFT! pressed sprite
        if (hoverCraft) {
            g.blit(GUI_TEXTURE, this.leftPos + 185, this.topPos + 85, 237, 191, 18, 14);
        }
        
        // Book pressed sprite
        if (hoverBookButton) {
            g.blit(GUI_TEXTURE, this.leftPos + 186, this.topPos + 9, 235, 141, 19, 17);
        }
        
        // Arrow pressed sprites
        if (hoverArrowUp) {
            g.blit(GUI_TEXTURE, this.leftPos + 12, this.topPos + 67, 240, 213, 11, 12);
        }
        if (hoverArrowDown) {
            g.blit(GUI_TEXTURE, this.leftPos + 12, this.topPos + 81, 240, 227, 11, 12);
        }
        
        // Recipe book pressed sprite
        if (hoverRecipeBook) {
            g.blit(GUI_TEXTURE, this.leftPos + 11, this.topPos + 11, 129, 240, 54, 16);
        }
    }

    /**
     * These rectangles must stay in step with the ones in mouseClicked, which tests the same boxes
     * separately.
     */
    private void updateHoverStates(int mouseX, int mouseY) {
        int relX = mouseX - this.leftPos;
        int relY = mouseY - this.topPos;
        
        // AutoPlace button bounds: 12x12px
        hoverAutoPlace = isInBounds(relX, relY, 30, 52, 12, 12);
        
        // CRAFT! button bounds: 18x14px
        hoverCraft = isInBounds(relX, relY, 185, 85, 18, 14);
        
        // Book button bounds: 15x13px
        hoverBookButton = isInBounds(relX, relY, 186, 9, 15, 13);
        
        // Recipe book bounds: 50x12px
        hoverRecipeBook = isInBounds(relX, relY, 12, 12, 50, 12);
        
        // Arrow bounds: 11x12px (sprite 11x12)
        hoverArrowUp = isInBounds(relX, relY, 12, 67, 11, 12);
        hoverArrowDown = isInBounds(relX, relY, 12, 81, 11, 12);
    }

    private boolean isInBounds(int x, int y, int boundsX, int boundsY, int width, int height) {
        // Right and bottom edges are exclusive: a 12-wide box at 30 covers x from 30 to 41.
        return x >= boundsX && x < boundsX + width && y >= boundsY && y < boundsY + height;
    }

    private void renderCounter(GuiGraphics g) {
        // Don't show counter if phantom slot is empty
        if (this.menu.getPhantomItem().isEmpty()) {
            return;
        }
        
        // With w as the text width, x works out to leftPos + 24 - w for one digit and leftPos + 27
        // - w for two, and y is topPos + 54.
        String text = String.valueOf(this.recipeCount);
        // Position the number relative to the phantom slot, right-aligned by text width
        int x = this.leftPos + 17 + 16 - 2 - 8 - this.font.width(text);
        // Adjust based on number of digits
        if (this.recipeCount >= 10) {
            x += 4;
        } else {
            x += 1;
        }
        int y = this.topPos + 54 + 9 - 9;
        
        g.pose().pushPose();
        g.pose().translate(0, 0, 200);
        // Draw with shadow for better visibility
        g.drawString(this.font, text, x, y, 0xCCCCCC, true);
        g.pose().popPose();
    }
    
    private void renderValidationIcon(GuiGraphics g) {
        // Don't show if no recipe count set or phantom slot empty
        if (this.recipeCount == 0 || this.menu.getPhantomItem().isEmpty()) {
            return;
        }
        
        int x = this.leftPos + 45;
        int y = this.topPos + 53;
        
        if (this.hasSufficientMaterials) {
            // Check mark
            g.blit(GUI_TEXTURE, x, y, 236, 158, 10, 8);
        } else {
            // X mark
            g.blit(GUI_TEXTURE, x, y, 246, 158, 8, 8);
        }
    }
    
    private void updateRecipeValidation() {
        // Without a level there is no recipe manager, so the preview is cleared.
        if (this.minecraft == null || this.minecraft.level == null) {
            this.hasValidRecipe = false;
            this.resultPreview = ItemStack.EMPTY;
            return;
        }

        // Build crafting input from 3x3 grid (slots 3 and 5 stay empty for this layout)
        List<ItemStack> craftItems = new ArrayList<>(9);
        // CraftingInput needs all nine positions. Positions 3 and 5 stay empty because this grid
        // has no slots there, and menu slots 3..6 fill recipe positions 4, 6, 7 and 8.
        for (int ci = 0; ci < 9; ci++) craftItems.add(ItemStack.EMPTY);

        craftItems.set(0, this.menu.getGridItem(0));
        craftItems.set(1, this.menu.getGridItem(1));
        craftItems.set(2, this.menu.getGridItem(2));
        craftItems.set(4, this.menu.getGridItem(3));
        craftItems.set(6, this.menu.getGridItem(4));
        craftItems.set(7, this.menu.getGridItem(5));
        craftItems.set(8, this.menu.getGridItem(6));

        CraftingInput craftingInput = CraftingInput.of(3, 3, craftItems);

        // The recipe is looked up from the real grid contents, not the phantom item, so the
        // preview and the Craft button follow what is actually placed.
        Optional<RecipeHolder<CraftingRecipe>> recipeOpt = this.minecraft.level.getRecipeManager()
                .getRecipeFor(ModRecipeTypes.COMPRESSION.get(), craftingInput, this.minecraft.level);

        if (recipeOpt.isEmpty()) {
            this.hasValidRecipe = false;
            this.resultPreview = ItemStack.EMPTY;
            return;
        }

        // Assemble preview result
        ItemStack preview = recipeOpt.get().value().assemble(craftingInput, this.minecraft.level.registryAccess());
        if (preview.isEmpty()) {
            this.hasValidRecipe = false;
            this.resultPreview = ItemStack.EMPTY;
            return;
        }

        // Apply recipeCount multiplier to preview (so preview shows total count)
        int crafts = Math.max(1, this.recipeCount);
        // A count of 0 still previews one craft. For example, a result of 1 with count 8 shows 8,
        // and with count 0 shows 1.
        int totalCount = Math.max(1, preview.getCount() * crafts);
        preview.setCount(totalCount);

        this.hasValidRecipe = true;
        this.resultPreview = preview;
    }
    
    private void updateMaterialCheck() {
        if (this.menu.getPhantomItem().isEmpty() || this.recipeCount == 0 || this.minecraft == null || this.minecraft.player == null) {
            this.hasSufficientMaterials = false;
            return;
        }
        
        // Get recipe from phantom
        CraftingRecipe recipe = findRecipeForResult(this.menu.getPhantomItem());
        if (recipe == null) {
            this.hasSufficientMaterials = false;
            return;
        }
        
        // Needs come from the phantom item's recipe and are checked against the player inventory
        // and the items already in the grid.
        List<Ingredient> ingredients = recipeCells(recipe);
        if (ingredients == null) {
            this.hasSufficientMaterials = false;
            return;
        }
        Inventory playerInv = this.minecraft.player.getInventory();
        
        // Count required ingredients (handling duplicates)
        java.util.Map<Integer, Integer> neededByIngredientIndex = new java.util.HashMap<>();

        for (int i = 0; i < Math.min(ingredients.size(), 9); i++) {
            // Recipe positions 3 and 5 have no grid slot, so they are never required.
            if (i == 3 || i == 5) continue;
            Ingredient ing = ingredients.get(i);
            if (ing.isEmpty()) continue;
            
            // Find if we already track this type (compare by item id)
            boolean merged = false;
            // Ingredients that share an item are merged into one requirement so the same inventory
            // stack is not counted twice. For example, four matching slots at count 8 need 32 in
            // total.
            for (java.util.Map.Entry<Integer, Integer> entry : neededByIngredientIndex.entrySet()) {
                Ingredient existing = ingredients.get(entry.getKey());
                if (ingredientsMatch(existing, ing)) {
                    // Add to existing requirement
                    entry.setValue(entry.getValue() + this.recipeCount);
                    merged = true;
                    break;
                }
            }
            
            if (!merged) {
                neededByIngredientIndex.put(i, this.recipeCount);
            }
        }
        
        // Check each requirement
        for (java.util.Map.Entry<Integer, Integer> entry : neededByIngredientIndex.entrySet()) {
            Ingredient ing = ingredients.get(entry.getKey());
            // Each merged requirement is checked against the full inventory and grid count of its
            // ingredient, and the first shortfall ends the check.
            int available = countAvailableInInventory(playerInv, ing);
            for (int gridSlot = 0; gridSlot < 7; gridSlot++) {
                if (ing.test(this.menu.getGridItem(gridSlot))) available += getEffectiveCount(this.menu.getGridItem(gridSlot));
            }
            if (available < entry.getValue()) {
                this.hasSufficientMaterials = false;
                return;
            }
        }
        
        this.hasSufficientMaterials = true;
    }
    
    private boolean ingredientsMatch(Ingredient first, Ingredient second) {
        // Two ingredients match when any of their listed items is the same item, so partly
        // overlapping ingredients count as one.
        ItemStack[] aItems = first.getItems();
        ItemStack[] bItems = second.getItems();
        for (ItemStack ai : aItems) {
            for (ItemStack bi : bItems) {
                if (ItemStack.isSameItem(ai, bi)) return true;
            }
        }
        return false;
    }

    @Override
    protected void slotClicked(Slot slot, int slotId, int mouseButton, ClickType type) {
        // Phantom slot is at index 7
        if (slotId == 7) {
            // The phantom slot never goes through normal click handling, so the cursor stack is
            // never moved into or out of it; only a packet changes it.
            handlePhantomSlotClick();
            return;
        }
        super.slotClicked(slot, slotId, mouseButton, type);
    }

    private void handlePhantomSlotClick() {
        if (this.minecraft == null || this.minecraft.player == null) return;

        ItemStack cursor = this.menu.getCarried();
        
        // A filled cursor sets the phantom item to that stack. An empty cursor clears the slot,
        // and does nothing if it is already empty.
        if (!cursor.isEmpty()) {
            // Validate item
            if (!isValidPhantomItem(cursor)) {
                // Passing true shows the message above the hotbar rather than in chat.
                this.minecraft.player.displayClientMessage(
                    Component.translatable("message.zandercore.compression.invalid_item"), 
                    true
                );
                return;
            }

            // Set phantom item
            playButtonSound();
            // The cursor stack itself is left as it is here.
            ModNetworking.sendToServer(new SetPhantomItemPacket(cursor));
        } else if (!this.menu.getPhantomItem().isEmpty()) {
            // Remove phantom item (with sound)
            playButtonSound();
            ModNetworking.sendToServer(new SetPhantomItemPacket(ItemStack.EMPTY));
        }
    }

    private boolean isValidPhantomItem(ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (this.minecraft == null || this.minecraft.level == null) return false;

        // Check if item matches a result of any compression recipe
        for (RecipeHolder<CraftingRecipe> holder : this.minecraft.level.getRecipeManager().getAllRecipesFor(ModRecipeTypes.COMPRESSION.get())) {
            CraftingRecipe recipe = holder.value();
            // Only the result's item is compared, so any stack of a craftable result is accepted
            // whatever its count or components.
            if (ItemStack.isSameItem(recipe.getResultItem(this.minecraft.level.registryAccess()), stack)) {
                return true;
            }
        }
        return false;
    }
    
    private void renderResultPreview(GuiGraphics g) {
        if (!shouldRenderResultPreview()) return;
        
        int x = this.leftPos + RESULT_PREVIEW_X;
        int y = this.topPos + RESULT_PREVIEW_Y;
        g.renderFakeItem(this.resultPreview, x, y);
        // Use translucent overlay to indicate this is a preview (not an actual item)
        g.pose().pushPose();
        g.pose().translate(0, 0, 300);
        g.fill(x, y, x + RESULT_PREVIEW_SIZE, y + RESULT_PREVIEW_SIZE, RESULT_PREVIEW_OVERLAY_COLOR);
        g.pose().popPose();

        // Quantity in bottom right
        if (this.resultPreview.getCount() > 1) {
            String countText = String.valueOf(this.resultPreview.getCount());
            g.pose().pushPose();
            g.pose().translate(0, 0, 400);
            // Right-aligned so the last digit ends at x + 17.
            g.drawString(this.font, countText, x + 17 - this.font.width(countText), y + 9, 0xCCCCCC, true);
            g.pose().popPose();
        }
    }

    private boolean shouldRenderResultPreview() {
        return this.hasValidRecipe && !this.resultPreview.isEmpty() && isResultSlotEmpty();
    }

    private boolean isResultSlotEmpty() {
        // The result slot is found by position. If no slot sits at the preview position, the slot
        // is treated as empty and the preview shows.
        for (net.minecraft.world.inventory.Slot slot : this.menu.slots) {
            if (slot.x == RESULT_PREVIEW_X && slot.y == RESULT_PREVIEW_Y) {
                return !slot.hasItem();
            }
        }
        return true;
    }

    private boolean isMouseOverResultPreview(int relX, int relY) {
        return isInBounds(relX, relY, RESULT_PREVIEW_X, RESULT_PREVIEW_Y, RESULT_PREVIEW_SIZE, RESULT_PREVIEW_SIZE);
    }

    private void renderCustomTooltips(GuiGraphics g, int mouseX, int mouseY) {
        int relX = mouseX - this.leftPos;
        int relY = mouseY - this.topPos;
        
        // While the preview is hovered only its tooltip is drawn, so button and phantom tooltips
        // do not stack on top of it.
        if (shouldRenderResultPreview() && isMouseOverResultPreview(relX, relY)) {
            g.renderTooltip(this.font, this.resultPreview, mouseX, mouseY);
            return;
        }
        
        // Tooltips for buttons
        if (hoverAutoPlace) {
            g.renderTooltip(this.font, 
                Component.translatable("gui.zandercore.compression.tooltip.autoplace"), 
                mouseX, mouseY);
        } else if (hoverCraft) {
            g.renderTooltip(this.font, 
                Component.translatable("gui.zandercore.compression.tooltip.craft"), 
                mouseX, mouseY);
        } else if (hoverBookButton) {
            g.renderTooltip(this.font, 
                Component.translatable("gui.zandercore.compression.tooltip.book"), 
                mouseX, mouseY);
        } else if (hoverRecipeBook) {
            g.renderTooltip(this.font, 
                Component.translatable("gui.zandercore.compression.tooltip.recipebook"), 
                mouseX, mouseY);
        } else if (hoverArrowUp) {
            g.renderTooltip(this.font, 
                Component.translatable("gui.zandercore.compression.tooltip.count_up"), 
                mouseX, mouseY);
        } else if (hoverArrowDown) {
            g.renderTooltip(this.font, 
                Component.translatable("gui.zandercore.compression.tooltip.count_down"), 
                mouseX, mouseY);
        }
        
        // Phantom slot tooltip (shows item name if not empty)
        if (isInBounds(relX, relY, 14, 30, 16, 16) && !this.menu.getPhantomItem().isEmpty()) {
            // Drawn in addition to any button tooltip; the phantom slot box overlaps none of the
            // button boxes.
            g.renderTooltip(this.font, this.menu.getPhantomItem(), mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int relX = (int)(mouseX - this.leftPos);
        int relY = (int)(mouseY - this.topPos);
        
        // Check button clicks
        if (isInBounds(relX, relY, 30, 52, 12, 12)) {
            // Buttons are tested before super.mouseClicked so a click on them never reaches the
            // slots or the default handling.
            onAutoPlaceClicked();
            return true;
        }
        if (isInBounds(relX, relY, 185, 85, 18, 14)) {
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

        // A click on the preview is consumed, so it does nothing while the result slot is empty.
        if (shouldRenderResultPreview() && isMouseOverResultPreview(relX, relY)) {
            return true;
        }
        
        return super.mouseClicked(mouseX, mouseY, button);
    }
    
    private void playButtonSound() {
        net.minecraft.client.Minecraft.getInstance().getSoundManager().play(
            net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(
                net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK, 
                1.0F
            )
        );
    }
    
    private void onAutoPlaceClicked() {
        // AutoPlace needs both a target and a count, and both are sent in the request.
        if (this.menu.getPhantomItem().isEmpty() || this.recipeCount == 0) return;
        
        playButtonSound();
        ModNetworking.sendToServer(new AutoPlaceCompressionPacket(this.menu.getPhantomItem(), this.recipeCount));
        // Turns on grid tracking and missing-item display in containerTick from the next tick.
        this.postAutoPlace = true;
        this.missingItems.clear();  // Will be updated by next tick
    }
    
    private void onCraftClicked() {
        // Craft depends on the grid holding a valid recipe, not on the phantom item or the
        // material check.
        if (!this.hasValidRecipe) return;

        playButtonSound();
        // Send craft count to server
        int countToSend = Math.max(1, this.recipeCount);
        ModNetworking.sendToServer(new CraftCompressionPacket(countToSend));
        // Count and AutoPlace state reset right after sending, without waiting for the server.
        this.recipeCount = 0; // Reset count after craft
        this.postAutoPlace = false;
        this.missingItems.clear();
        this.hasSufficientMaterials = false;
    }
    
    @Override
    public void removed() {
        // Minecraft calls removed() on the old screen when another screen is set. Skipping it here
        // keeps the container menu open while a book screen is shown.
        if (this.switchingToBook) return; // Keep menu alive when switching to book
        super.removed();
    }

    @Override
    public void onClose() {
        if (this.switchingToBook) return; // Don't close menu when switching to book
        super.onClose();
    }

    private void onBookClicked() {
        playButtonSound();
        if (this.minecraft != null) {
            // Must be set before setScreen, because setScreen calls removed() on this screen.
            this.switchingToBook = true;
            this.minecraft.setScreen(new ReinforcedBookScreen(this));
        }
    }

    private void onRecipeBookClicked() {
        playButtonSound();
        if (this.minecraft != null) {
            this.switchingToBook = true;
            this.minecraft.setScreen(new CompressionRecipeBookScreen(this));
        }
    }

    /**
     * Get the current recipe count value.
     */
    public int getCurrentRecipeCount() {
        return this.recipeCount;
    }

    /**
     * Get the compression menu.
     */
    public CompressionMenu getCompressionMenu() {
        return this.menu;
    }

    /**
     * Allow external screens to set the recipe count (clamped to 1..64).
     */
    public void setRecipeCountExternal(int count) {
        // Clamped to 1..64 whatever the phantom item is.
        this.recipeCount = Math.max(1, Math.min(64, count));
        this.postAutoPlace = false;
        this.missingItems.clear();
        updateMaterialCheck();
    }

    /**
     * Select a result from the recipe browser.
     */
    public void selectFromBrowser(ItemStack result, int count) {
        // Sets the phantom item on the local menu and updates the cache too, so the next
        // containerTick sees no change and keeps the count chosen here.
        this.menu.setPhantomItem(result);
        this.cachedPhantomItem = result.copy();
        this.recipeCount = Math.max(1, Math.min(64, count));
        this.postAutoPlace = false;
        this.missingItems.clear();
        this.hasSufficientMaterials = false;
        updateMaterialCheck();
    }

    private void onArrowUpClicked() {
        if (!this.menu.getPhantomItem().isEmpty()) {
            boolean isMold = this.menu.getPhantomItem().getItem() instanceof CompressedMoldItem;
            // A mold phantom allows at most one craft.
            int maxCount = isMold ? 1 : 64;
            if (this.recipeCount < maxCount) {
                this.recipeCount++;
                playButtonSound();
                this.postAutoPlace = false;
                this.missingItems.clear();
                updateMaterialCheck();
            }
        }
    }

    private void onArrowDownClicked() {
        // The count never drops below 0. At 0 the validation icon hides and AutoPlace does
        // nothing.
        if (this.recipeCount > 0) {
            this.recipeCount--;
            playButtonSound();
            this.postAutoPlace = false;
            this.missingItems.clear();
            updateMaterialCheck();
            if (this.recipeCount == 0) {
                this.hasSufficientMaterials = false;
            }
        }
    }

    /**
     * Represents a required or missing item in the grid after AutoPlace.
     */
    private static class MissingItem {
        final int gridSlot;
        final ItemStack stack;
        final int missing; // 0 = complete, >0 = missing count
        final boolean hasRealItem; // true if item is actually in grid slot
        
        MissingItem(int gridSlot, ItemStack stack, int missing, boolean hasRealItem) {
            this.gridSlot = gridSlot;
            this.stack = stack;
            this.missing = missing;
            this.hasRealItem = hasRealItem;
        }
    }
    
    /**
     * Calculate missing items by comparing the required recipe with inventory contents.
     */
    private void calculateMissingItems() {
        // Inventory-only counterpart to calculateMissingItemsFromGrid: grid contents are ignored
        // and hasRealItem is always false.
        this.missingItems.clear();
        
        if (this.menu.getPhantomItem().isEmpty() || this.recipeCount == 0 || this.minecraft == null || this.minecraft.player == null) {
            return;
        }
        
        CraftingRecipe recipe = findRecipeForResult(this.menu.getPhantomItem());
        if (recipe == null) return;
        
        List<Ingredient> ingredients = recipeCells(recipe);
        if (ingredients == null) return;
        Inventory playerInv = this.minecraft.player.getInventory();
        
        // Grid layout mapping
        int[] ingredientToGridSlot = {0, 1, 2, -1, 3, -1, 4, 5, 6};
        
        // Build map of gridSlot -> Ingredient (what SHOULD be there)
        java.util.Map<Integer, Ingredient> slotToIngredient = new java.util.HashMap<>();
        for (int i = 0; i < Math.min(ingredients.size(), ingredientToGridSlot.length); i++) {
            int gridSlot = ingredientToGridSlot[i];
            if (gridSlot == -1) continue; // Empty slot in recipe
            
            Ingredient ing = ingredients.get(i);
            if (ing.isEmpty()) continue;
            
            slotToIngredient.put(gridSlot, ing);
        }
        
        // Merge identical ingredients across slots to a single representative
        java.util.Map<Integer, java.util.List<Integer>> representativeToSlots = new java.util.HashMap<>();
        java.util.Map<Integer, Integer> slotToRepresentative = new java.util.HashMap<>();
        for (int gridSlot = 0; gridSlot <= 6; gridSlot++) {
            Ingredient ing = slotToIngredient.get(gridSlot);
            if (ing == null) continue;
            Integer representative = null;
            for (var entry : representativeToSlots.entrySet()) {
                if (ingredientsMatch(slotToIngredient.get(entry.getKey()), ing)) { representative = entry.getKey(); break; }
            }
            if (representative == null) {
                java.util.List<Integer> group = new java.util.ArrayList<>();
                group.add(gridSlot);
                representativeToSlots.put(gridSlot, group);
                slotToRepresentative.put(gridSlot, gridSlot);
            } else {
                representativeToSlots.get(representative).add(gridSlot);
                slotToRepresentative.put(gridSlot, representative);
            }
        }

        // For each representative, share inventory count across its slots; the rest is missing
        java.util.Map<Integer, Integer> slotMissing = new java.util.HashMap<>();
        for (var entry : representativeToSlots.entrySet()) {
            int rep = entry.getKey();
            java.util.List<Integer> group = entry.getValue();
            Ingredient ing = slotToIngredient.get(rep);
            int remaining = countAvailableInInventory(playerInv, ing);
            for (int slot : group) {
                // Each slot in a group takes up to recipeCount from the shared pool in ascending
                // slot order. For example, with 10 in inventory, count 8 and two slots, the first
                // gets 8 and the second gets 2 and is short 6.
                int given = Math.min(remaining, this.recipeCount);
                int missing = this.recipeCount - given;
                remaining -= given;
                slotMissing.put(slot, missing);
            }
        }
        
        // Second pass: build MissingItem entries for display (assign `missing` counts per slot)
        for (int gridSlot = 0; gridSlot <= 6; gridSlot++) {
            if (!slotToIngredient.containsKey(gridSlot)) continue;
            Ingredient ing = slotToIngredient.get(gridSlot);
            int missing = slotMissing.getOrDefault(gridSlot, 0);
            ItemStack displayStack = ing.getItems()[0].copy();
            displayStack.setCount(getDisplayCount(ing, this.recipeCount));
            this.missingItems.add(new MissingItem(gridSlot, displayStack, missing, false));
        }
    }
    
    /**
     * Check items currently in grid slots first, then cover the rest from inventory.
     */
    private void calculateMissingItemsFromGrid() {
        this.missingItems.clear();
        
        if (this.menu.getPhantomItem().isEmpty() || this.recipeCount == 0 || 
            this.minecraft == null || this.minecraft.player == null) {
            return;
        }
        
        CraftingRecipe recipe = findRecipeForResult(this.menu.getPhantomItem());
        if (recipe == null) return;
        
        List<Ingredient> ingredients = recipeCells(recipe);
        if (ingredients == null) return;
        Inventory playerInv = this.minecraft.player.getInventory();
        
        // Grid layout mapping
        int[] ingredientToGridSlot = {0, 1, 2, -1, 3, -1, 4, 5, 6};
        
        // Build map of gridSlot -> Ingredient (what SHOULD be there)
        java.util.Map<Integer, Ingredient> slotToIngredient = new java.util.HashMap<>();
        for (int i = 0; i < Math.min(ingredients.size(), ingredientToGridSlot.length); i++) {
            int gridSlot = ingredientToGridSlot[i];
            if (gridSlot == -1) continue;
            
            Ingredient ing = ingredients.get(i);
            if (ing.isEmpty()) continue;
            
            slotToIngredient.put(gridSlot, ing);
        }
        
        // Group identical ingredients so they share the inventory count
        java.util.Map<Integer, java.util.List<Integer>> representativeToSlots = new java.util.HashMap<>();
        for (int gridSlot = 0; gridSlot <= 6; gridSlot++) {
            Ingredient ing = slotToIngredient.get(gridSlot);
            if (ing == null) continue;
            Integer representative = null;
            for (var entry : representativeToSlots.entrySet()) {
                // A slot joins the first group whose representative ingredient matches, so each
                // group is tested against its first slot only.
                if (ingredientsMatch(slotToIngredient.get(entry.getKey()), ing)) { representative = entry.getKey(); break; }
            }
            if (representative == null) {
                java.util.List<Integer> group = new java.util.ArrayList<>();
                group.add(gridSlot);
                representativeToSlots.put(gridSlot, group);
            } else {
                representativeToSlots.get(representative).add(gridSlot);
            }
        }

        java.util.Map<Integer, Integer> slotMissingMap = new java.util.HashMap<>();
        java.util.Map<Integer, Boolean> slotIsRedMap = new java.util.HashMap<>();

        for (var entry : representativeToSlots.entrySet()) {
            int rep = entry.getKey();
            java.util.List<Integer> group = entry.getValue();
            Ingredient ing = slotToIngredient.get(rep);
            int remainingInv = countAvailableInInventory(playerInv, ing);

            for (int gridSlot : group) {
                ItemStack inSlot = this.menu.getGridItem(gridSlot);
                // Grid contents are used first; molds count by remaining uses.
                int gridHave = getEffectiveCount(inSlot);
                int stillNeeded = this.recipeCount - gridHave;
                // Satisfied slots get no entry, so they show no indicator at all.
                if (stillNeeded <= 0) continue; // already satisfied

                // The rest comes from the group's shared inventory pool in ascending slot order.
                // For example, with count 8, slot 0 holding 3, slot 2 empty and 7 in inventory:
                // slot 0 takes 5, slot 2 gets the other 2 and is short 6.
                int coveredByInv = Math.min(remainingInv, stillNeeded);
                remainingInv -= coveredByInv;
                int uncovered = stillNeeded - coveredByInv;
                boolean isRed = uncovered > 0;
                slotMissingMap.put(gridSlot, uncovered);
                slotIsRedMap.put(gridSlot, isRed);
            }
        }

        for (int gridSlot = 0; gridSlot <= 6; gridSlot++) {
            if (!slotMissingMap.containsKey(gridSlot)) continue;
            Ingredient ing = slotToIngredient.get(gridSlot);
            ItemStack inSlot = this.menu.getGridItem(gridSlot);
            // The fake-item decision uses the raw stack count, while the need above used
            // getEffectiveCount.
            int gridHave = inSlot.isEmpty() ? 0 : inSlot.getCount();
            ItemStack displayStack = ing.getItems()[0].copy();
            displayStack.setCount(getDisplayCount(ing, this.recipeCount));

            int missing = slotMissingMap.get(gridSlot);
            boolean isRed = slotIsRedMap.get(gridSlot);
            if (gridHave == 0) {
                this.missingItems.add(new MissingItem(gridSlot, displayStack, isRed ? missing : 0, false));
            } else {
                this.missingItems.add(new MissingItem(gridSlot, displayStack, isRed ? missing : 0, true));
            }
        }
    }
    
    /** The recipe laid onto the 3x3 grid as JEI shows it, or null when its shape fits no offset. */
    private static List<Ingredient> recipeCells(CraftingRecipe recipe) {
        Ingredient[] cells = JeiRecipeLayoutHelper.expandToTable(recipe, CompressionMenu.RECIPE_CELLS);
        return cells == null ? null : List.of(cells);
    }

    /**
     * Find the compression recipe that produces the given result item.
     */
    private CraftingRecipe findRecipeForResult(ItemStack result) {
        if (this.minecraft == null || this.minecraft.level == null) return null;

        List<RecipeHolder<CraftingRecipe>> recipes = this.minecraft.level.getRecipeManager()
            .getAllRecipesFor(ModRecipeTypes.COMPRESSION.get());
        
        // The first compression recipe with the same result item wins, in the order the recipe
        // manager lists them.
        for (RecipeHolder<CraftingRecipe> holder : recipes) {
            var recipe = holder.value();
            ItemStack recipeResult = recipe.getResultItem(this.minecraft.level.registryAccess());
            if (ItemStack.isSameItem(recipeResult, result)) {
                return recipe;
            }
        }
        
        return null;
    }
    
    /**
     * Count how many items matching ingredient are available in inventory.
     * Counts remaining uses for CompressedMoldItem.
     */
    private int countAvailableInInventory(Inventory inv, Ingredient ingredient) {
        int count = 0;
        // Every slot of the player inventory is scanned.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (ingredient.test(stack)) {
                // Special handling for CompressedMoldItem - count remaining uses
                if (stack.getItem() instanceof CompressedMoldItem moldItem) {
                    // Molds count by remaining uses, not stack size, so the totals are in uses.
                    count += moldItem.getRemainingUses(stack);
                } else {
                    count += stack.getCount();
                }
            }
        }
        return count;
    }
    
    /**
     * Get display count for an ingredient, handling CompressedMoldItem uses.
     */
    private int getDisplayCount(Ingredient ing, int recipeCount) {
        ItemStack[] items = ing.getItems();
        // Only the first listed item decides whether the ingredient is a mold.
        if (items.length > 0 && items[0].getItem() instanceof CompressedMoldItem) {
            // For molds, show molds needed for the uses, not recipe count
            int maxUses = items[0].getMaxDamage();
            // A mold with no durability is shown as one.
            if (maxUses <= 0) return 1;
            // Molds needed for the uses, rounded up. For example, 20 crafts with a max damage of
            // 16 need 2 molds.
            return (int) Math.ceil((double) recipeCount / maxUses);
        }
        return recipeCount;
    }
    
    /**
     * Get effective count for an item (handles CompressedMoldItem).
     */
    private int getEffectiveCount(ItemStack stack) {
        if (stack.isEmpty()) return 0;
        if (stack.getItem() instanceof CompressedMoldItem moldItem) {
            return moldItem.getRemainingUses(stack);
        }
        return stack.getCount();
    }
    
    /**
     * Render indicators on missing item slots.
     * Shows fake items with colored overlays for empty slots and counts for all tracked slots.
     */
    private void renderMissingItems(GuiGraphics g) {
        if (this.missingItems.isEmpty()) return;
        
        // Grid slot coordinates relative to the GUI
        int[][] gridCoords = {
            {77, 41},  {103, 30}, {129, 41},
            {103, 56},
            {77, 71},  {103, 82}, {129, 71}
        };
        
        for (MissingItem item : this.missingItems) {
            // Entries outside 0..6 have no coordinates and are skipped; the rows of gridCoords are
            // indexed by grid slot.
            if (item.gridSlot < 0 || item.gridSlot >= gridCoords.length) continue;
            
            int x = this.leftPos + gridCoords[item.gridSlot][0];
            int y = this.topPos + gridCoords[item.gridSlot][1];
            
            // If no real item in slot, render fake item (shows required item)
            if (!item.hasRealItem) {
                g.renderFakeItem(item.stack, x, y);
                
                // Colored overlay (only when empty): red if short, grey otherwise
                g.pose().pushPose();
                // The overlay at depth 300 sits above the fake item, and the count at 400 sits
                // above both.
                g.pose().translate(0, 0, 300);
                int overlayColor = item.missing > 0 ? 0x40FF5555 : 0x888B8B8B;
                g.fill(x, y, x + 16, y + 16, overlayColor);
                g.pose().popPose();
            }
            // Note: If hasRealItem is true, we don't show any overlay
            // The real item will be visible through the Minecraft slot system
            
            // Quantity (red if short)
            String countText = String.valueOf(item.stack.getCount());
            int color = item.missing > 0 ? 0xFF5555 : 0xFFFFFF; // Red if missing, White if OK
            
            g.pose().pushPose();
            g.pose().translate(0, 0, 400);
            g.drawString(this.font, countText, x + 17 - this.font.width(countText), y + 9, color, true);
            g.pose().popPose();
        }
    }
}
