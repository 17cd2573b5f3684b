/*
 * Draws the right-hand page of the book for the screen's selected item, showing a crafting grid,
 * an anvil recipe, a smithing recipe or a loot description. It also shows an animated 3D preview
 * of the item. The left half comes from the renderer of `screen.previousPage`, which gets clicks
 * first and tooltips last. Each `render` call runs `detectRecipeHover`, and `handleClick` runs it
 * again with the click point. `renderTooltips` reads the hover flags set by the last call and the
 * smithing stacks stored by `renderSmithingOverlay`. Anvil and smithing lookups are cached per
 * item registry key.
 */
package com.drasarex.zandercore.client.screen.book.pages;

import com.mojang.math.Axis;
import com.drasarex.zandercore.DrasarexCore;
import com.drasarex.zandercore.client.PinnedRecipesManager;
import com.drasarex.zandercore.client.anvil.AnvilRecipeManager;
import com.drasarex.zandercore.client.loot.LootDescriptionManager;
import com.drasarex.zandercore.client.screen.ReinforcedBookScreen;
import com.drasarex.zandercore.client.screen.book.BookConstants;
import com.drasarex.zandercore.client.screen.book.BookPage;
import com.drasarex.zandercore.client.screen.book.BookPageBase;
import com.drasarex.zandercore.registry.ModRecipeTypes;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.crafting.ICustomIngredient;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Right-hand recipe page that reads the selection held on the shared `ReinforcedBookScreen`
 * (selected item, recipe and recipe id) and draws it at fixed offsets from the book origin.
 */
public class RecipeViewPage extends BookPageBase {

    // ── Grid layout ────────────────────────────────────────────
    // {x, y} por slot (0-8 = recetas, 3/5 = anvil left/right)
    // En recetas de compresión: slots 0 y 2 bajan 5px,
    // slots 6 y 8 suben 5px; el resto no se mueve
    private static final int[][] GRID_POS = {
        { 312,  75}, {335,  75}, {359,  75},
        { 311,  97}, {335,  97}, {359,  97},
        { 311, 121}, {335, 121}, {359, 121},
    };

        /**
         * Returns the unshifted x of a grid cell; the compression shift only changes y.
         */
        private int recipeGridX(int gridIndex) {
            return GRID_POS[gridIndex][0];
        }

        /**
         * Gives the y of a grid cell, pulling the corners toward the middle row for compression
         * recipes; for example, slot 0 moves from 75 to 80 and slot 8 moves from 121 to 116.
         */
        private int recipeGridY(int gridIndex) {
            int y = GRID_POS[gridIndex][1];
            if (isCompressionRecipe()) {
                if (gridIndex == 0 || gridIndex == 2) y += 5;   // esquinas superiores bajan
                if (gridIndex == 6 || gridIndex == 8) y -= 5;   // esquinas inferiores suben
            }
            return y;
        }

        /**
         * True only when a recipe is selected and its type is the mod's compression type; both the
         * drawing and the hover tests use this, so icons and hit boxes move together.
         */
        private boolean isCompressionRecipe() {
            return screen.selectedRecipe != null && screen.selectedRecipe.getType() == ModRecipeTypes.COMPRESSION.get();
        }

    // ── 3D preview ─────────────────────────────────────────────
    private static final int   PREVIEW_CX   = 372;
    /**
     * PREVIEW_CX and PREVIEW_CY are the preview centre relative to the book origin, used by both
     * the flat item and the armor stand fallback.
     */
    private static final int   PREVIEW_CY   = 231;
    /**
     * ITEM_SCALE multiplies the 16-pixel item model, so the flat preview spans about 56 pixels.
     */
    private static final float ITEM_SCALE   = 3.5f;
    /**
     * Spin speed of the flat item preview; 72 degrees per second gives one full turn every 5
     * seconds.
     */
    private static final float SPIN_DEG_PER_SEC = 72f;
    private static final float TILT_X_DEG   = 0f;
    /**
     * Depth in scaled model units that `render3DItem` moves the item back along its rotated Z axis
     * after the spin.
     */
    private static final float ITEM_Z_CANCEL = 150f;
    /**
     * STAND_SPIN_SPEED is slower than the item spin: 40 degrees per second gives one armor stand
     * turn every 9 seconds.
     */
    private static final float STAND_SPIN_SPEED = 40f;
    /**
     * STAND_SCALE is the entity size passed to the inventory entity renderer.
     */
    private static final int   STAND_SCALE  = 28;
    // Posición vertical del ancla de InventoryScreen (los pies del armor stand)
    private static final int   STAND_BOTTOM_Y   = PREVIEW_CY + 37; // 268

    // ── Animación ──────────────────────────────────────────────
    private static final float BOUNCE_CYCLE  = 3.74f;
    /**
     * JUMP_DURATION is the time in seconds of one hop arc.
     */
    private static final float JUMP_DURATION = 0.22f;
    /**
     * JUMP_GAP is the rest time in seconds between the two hops.
     */
    private static final float JUMP_GAP      = 0.10f;
    /**
     * JUMP_AMPLITUDE is the peak height of a hop in pixels, applied upward because screen y grows
     * downward.
     */
    private static final float JUMP_AMPLITUDE = 5.5f;

    // ── Zonas de hover ─────────────────────────────────────────
    private static final int HIT_X = 349, HIT_Y = 193, HIT_W = 52, HIT_H = 78;

    // ── Anvil JSON ─────────────────────────────────────────────
    private static final TagKey<Item> TAG_ANVIL_CRAFTED = TagKey.create(
            Registries.ITEM, ResourceLocation.fromNamespaceAndPath("zandercore", "anvil_crafted"));
    /**
     * Anvil ingredients reuse the middle row of `GRID_POS`: slot 3 at (311, 97) on the left and
     * slot 5 at (359, 97) on the right.
     */
    private static final int ANVIL_SLOT_LEFT  = 3;
    private static final int ANVIL_SLOT_RIGHT = 5;

    // ───────────────────────────────────────────────────────────

    private final long startTimeMs = System.currentTimeMillis();

    /**
     * Hover state is rebuilt from scratch by `detectRecipeHover`, and at most one of these flags
     * is set after a call; the slot indices use -1 for "none".
     */
    private boolean hoveredPin = false;
    private boolean hoveredSmithingPin = false;
    private boolean hoveredCraftingTable = false;
    private boolean hoveredSmithingTable = false;
    private boolean hoveredAnvilBlock = false;
    private boolean hoveredPreview = false;
    /**
     * Holds an ingredient index into `selectedRecipe.getIngredients()`, not always a grid cell,
     * because shaped recipes report the ingredient index.
     */
    private int hoveredRecipeSlot = -1;
    private int hoveredSmithingSlot = -1;
    /**
     * Holds 0 for the left anvil ingredient and 1 for the right one, not the grid index.
     */
    private int hoveredAnvilSlot = -1;

    /**
     * Smithing cache keyed by the selected item's registry key; unlike the anvil cache it also
     * remembers a null result, so the full recipe scan runs only when the item key changes.
     */
    private SmithingTransformRecipe cachedSmithingRecipe   = null;
    private ResourceLocation        cachedSmithingForItem  = null;
    private ResourceLocation        cachedSmithingRecipeId = null;
    /**
     * Smithing display stacks written on each smithing render and read later by `renderTooltips`,
     * so tooltips show what the last frame drew.
     */
    private ItemStack smithingTemplate = ItemStack.EMPTY;
    private ItemStack smithingBase     = ItemStack.EMPTY;
    private ItemStack smithingAddition = ItemStack.EMPTY;
    /**
     * Anvil cache; only a found recipe is reused, so a miss repeats the lookup on the next call.
     */
    private AnvilRecipeManager.AnvilRecipe cachedAnvilRecipe    = null;
    private ResourceLocation               cachedAnvilForItem   = null;

    public RecipeViewPage(ReinforcedBookScreen screen) {
        super(screen);
    }

    // ─────────────────────────────────────────────────────────
    // render principal
    // ─────────────────────────────────────────────────────────

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY) {
        // Draws the previous page first, so the left half of the book stays visible behind this
        // page.
        screen.getPageRenderer(screen.previousPage).render(g, mouseX, mouseY);
        // Copies only the right half of the chosen texture (source u 253, width 243) onto the
        // right side of the book, leaving the left page untouched.
        g.blit(getRecipePageTexture(),
                bookX() + 253, bookY(),
                253.0f, 0,
                243, BookConstants.BOOK_HEIGHT,
                BookConstants.BOOK_WIDTH, BookConstants.BOOK_HEIGHT);

        // Título según tipo de contenido
        SmithingTransformRecipe smithing = getSmithingRecipe();
        // Each lookup here hits its cache on later calls, so the repeated calls below for the same
        // item do not rescan recipes.
        AnvilRecipeManager.AnvilRecipe anvil = getAnvilRecipe();
        if (!screen.selectedItem.isEmpty()) {
            ResourceLocation itemKey = BuiltInRegistries.ITEM.getKey(screen.selectedItem.getItem());
            // Loot-only means no crafting, anvil or smithing recipe but a loot description exists;
            // this switches the title key.
            boolean isLootOnly = screen.selectedRecipe == null
                    && getAnvilRecipe() == null
                    && getSmithingRecipe() == null
                    && LootDescriptionManager.INSTANCE.hasDescription(itemKey);
            String titleKey = isLootOnly ?
                    "gui.zandercore.book.item_overview" :
                    "gui.zandercore.book.recipe_overview";
            renderTitle(g, titleKey, 312, 31, 12);
        }

        // Runs before any drawing because the pin icon below is shown when `hoveredPin` is set, so
        // stale flags from the last frame would flicker the icon.
        detectRecipeHover(mouseX, mouseY);

        // Loot-only: sin crafteo → mostrar descripción de loot y item 3D centrado
        if (screen.selectedRecipe == null && anvil == null && getSmithingRecipe() == null) {
            // Reached when nothing crafts the item; an item without a loot description still gets
            // the 3D preview on the plain page.
            ResourceLocation itemKey = BuiltInRegistries.ITEM.getKey(screen.selectedItem.getItem());
            List<String> lootLines = LootDescriptionManager.INSTANCE.getDescription(itemKey);
            if (lootLines != null) {
                renderLootDescription(g, lootLines);
            }
            // Item 3D con animación en el centro
            renderItemPreview(g);
            return;
        }

        // Sin sprite 2D — el ítem se renderiza como 3D.

        if (screen.selectedRecipe == null && anvil != null) {
            // Anvil-only view: the anvil overlay draws its own result slot, because no crafting
            // recipe drew one.
            renderAnvilOverlay(g, anvil);
            renderItemPreview(g);
            return;
        }
        // At this point there is no crafting recipe and no anvil recipe, and the loot branch above
        // rules out a missing smithing recipe, so `smithing` is non-null here.
        if (screen.selectedRecipe == null) {
            renderSmithingOverlay(g, smithing);
            return;
        }

        if (screen.selectedRecipe != null) {
            renderRecipeGrid(g);
            // Result slot at (416, 97), the same cell the anvil overlay uses when no crafting
            // recipe is selected.
            ItemStack result = screen.selectedRecipe.getResultItem(mc().level.registryAccess());
            g.renderItem(result, bookX() + 416, bookY() + 97);
            renderCraftingTable(g);
            // Count and durability decorations are drawn after the table icon, over the result
            // item.
            g.renderItemDecorations(font(), result, bookX() + 416, bookY() + 97);

            // Pinned state needs a recipe id; without one the pin icon only appears on hover.
            boolean isPinned = screen.selectedRecipeId != null &&
                    PinnedRecipesManager.getInstance().isPinned(screen.selectedRecipeId);
            if (hoveredPin || isPinned) {
                g.blit(BookConstants.TEX_BUTTON_PIN, bookX() + 439, bookY() + 155, 0, 0, BookConstants.PIN_SZ, BookConstants.PIN_SZ, BookConstants.PIN_SZ, BookConstants.PIN_SZ);
            }

            // A smithing overlay takes the lower area before anvil data does, and the 3D preview
            // is drawn only when neither exists.
            if (smithing != null) {
                renderSmithingOverlay(g, smithing);
            } else if (anvil != null) {
                renderAnvilOverlay(g, anvil);
            } else {
                renderItemPreview(g);
            }
        }
    }

    // ─────────────────────────────────────────────────────────
    // 3D preview
    // ─────────────────────────────────────────────────────────

    private void renderItemPreview(GuiGraphics g) {
        // Nothing is drawn without an item or a loaded level, since the armor stand needs a level
        // to be built.
        ItemStack item = screen.selectedItem;
        if (item.isEmpty() || mc().level == null) return;

        // Elapsed time since this page object was created drives both spin and bounce.
        float timeSec = (System.currentTimeMillis() - startTimeMs) / 1000.0f;

        // Armor, tools, weapons and the like are worn or held by an armor stand; other items spin
        // flat and bounce.
        if (isEquipmentLike(item)) {
            renderArmorStandPreview(g, item, timeSec);
        } else {
            float yaw     = (timeSec * SPIN_DEG_PER_SEC) % 360f;
            float bounceY = calcBounce(timeSec);
            render3DItem(g, item, bookX() + PREVIEW_CX, bookY() + PREVIEW_CY, yaw, bounceY);
        }
    }

    /**
     * Builds a fresh armor stand on each call and draws it through the inventory entity renderer,
     * falling back to the flat spinning item if that throws.
     */
    private void renderArmorStandPreview(GuiGraphics g, ItemStack item, float timeSec) {
        ArmorStand stand = new ArmorStand(mc().level, 0.0, 0.0, 0.0);
        // Turns off gravity on the throwaway stand so it keeps its set position.
        stand.setNoGravity(true);

        Item it = item.getItem();
        // Armor goes into the slot the armor item names; anything else is held in the main hand,
        // which needs visible arms.
        if (it instanceof ArmorItem armorItem) {
            stand.setItemSlot(armorItem.getEquipmentSlot(), item);
        } else {
            stand.setShowArms(true);
            stand.setItemSlot(EquipmentSlot.MAINHAND, item);
        }

        // The same angle is written to body, yaw, head and previous head rotation so the whole
        // stand turns as one piece.
        float yaw = (timeSec * STAND_SPIN_SPEED) % 360f;
        stand.yBodyRot = 180f + yaw;
        stand.setYRot(180f + yaw);
        stand.yHeadRot = 180f + yaw;
        stand.yHeadRotO = 180f + yaw;

        int   screenX     = bookX() + PREVIEW_CX;
        int   screenY     = bookY() + STAND_BOTTOM_Y;
        // Rotación de 180° en Z para orientar el armor stand en el libro
        Quaternionf pose = new Quaternionf().rotateZ((float) Math.PI);

        try {
            InventoryScreen.renderEntityInInventory(
                g, screenX, screenY, STAND_SCALE,
                new Vector3f(0f, 0f, 0f), pose, null, stand);
        } catch (Exception e) {
            // The fallback keeps the preview visible at the normal centre but without the bounce.
            DrasarexCore.LOGGER.warn("[RecipeViewPage] ArmorStand render failed, fallback: {}", e.getMessage());
            render3DItem(g, item,
                bookX() + PREVIEW_CX, bookY() + PREVIEW_CY,
                (timeSec * SPIN_DEG_PER_SEC) % 360f, 0f);
        }
    }

    /**
     * Draws the item scaled up and spun around the vertical axis; push and pop keep these
     * transforms from leaking into later drawing.
     */
    private void render3DItem(GuiGraphics g, ItemStack item,
                               int cx, int cy, float yaw, float bounceY) {
        g.pose().pushPose();
        // Moves to the preview centre plus the bounce offset, at depth 200.
        g.pose().translate(cx, cy + bounceY, 200);
        g.pose().scale(ITEM_SCALE, ITEM_SCALE, ITEM_SCALE);
        g.pose().mulPose(Axis.YP.rotationDegrees(yaw));
        g.pose().translate(0, 0, -ITEM_Z_CANCEL);
        // Drawing at (-8, -8) centres the 16-pixel item on the pivot, so it spins in place instead
        // of orbiting.
        g.renderItem(item, -8, -8);
        g.pose().popPose();
    }

    /**
     * Gives a double hop: a sine arc for 0.22 s, a 0.10 s rest, a second arc, then stillness until
     * the 3.74 s cycle repeats. For example, at t = 0.11 the arc is sin(pi/2) = 1, so the offset
     * is -5.5 pixels; at t = 4.0, t becomes 0.26 and then 0.04, inside the gap, so the offset is
     * 0.
     */
    private static float calcBounce(float timeSec) {
        float t = timeSec % BOUNCE_CYCLE;
        if (t < JUMP_DURATION) {
            float arc = (float) Math.sin((t / JUMP_DURATION) * Math.PI);
            return -arc * JUMP_AMPLITUDE;
        }
        t -= JUMP_DURATION;
        if (t < JUMP_GAP) return 0f;
        t -= JUMP_GAP;
        if (t < JUMP_DURATION) {
            float arc = (float) Math.sin((t / JUMP_DURATION) * Math.PI);
            return -arc * JUMP_AMPLITUDE;
        }
        return 0f;
    }

    /**
     * True for subclasses of any of the eleven listed item classes; those items get the armor
     * stand preview.
     */
    private static boolean isEquipmentLike(ItemStack stack) {
        Item item = stack.getItem();
        return item instanceof ArmorItem
            || item instanceof SwordItem
            || item instanceof AxeItem
            || item instanceof PickaxeItem
            || item instanceof ShovelItem
            || item instanceof HoeItem
            || item instanceof ShieldItem
            || item instanceof BowItem
            || item instanceof CrossbowItem
            || item instanceof TridentItem
            || item instanceof FishingRodItem;
    }

    // ─────────────────────────────────────────────────────────
    // Textura de fondo
    // ─────────────────────────────────────────────────────────

    private ResourceLocation getRecipePageTexture() {
        // The checks run in order: anvil, then smithing, then the loot or base page, then the
        // crafting type. An anvil recipe therefore picks the background even when a crafting
        // recipe is selected.
        if (getAnvilRecipe() != null) return BookConstants.TEX_BASE_PAGES_ANVIL;
        if (getSmithingRecipe() != null) return BookConstants.TEX_BASE_PAGES_SMITHING;
        if (screen.selectedRecipe == null) {
            ResourceLocation itemKey = BuiltInRegistries.ITEM.getKey(screen.selectedItem.getItem());
            // A loot-table background is chosen only when there is no recipe of any kind and a
            // description exists.
            if (LootDescriptionManager.INSTANCE.hasDescription(itemKey)) {
                return BookConstants.TEX_LOOT_TABLE;
            }
            return BookConstants.TEX_BASE_PAGES;
        }
        RecipeType<?> type = screen.selectedRecipe.getType();
        if (type == ModRecipeTypes.REINFORCED_CRAFTING.get()) return BookConstants.TEX_BASE_PAGES_REINFORCED;
        // Compression shares the plain base background, while reinforced crafting and every other
        // type get their own.
        if (type == ModRecipeTypes.COMPRESSION.get())         return BookConstants.TEX_BASE_PAGES;
        return BookConstants.TEX_BASE_PAGES_VANILLA;
    }

    // ─────────────────────────────────────────────────────────
    // Hover detection
    // ─────────────────────────────────────────────────────────

    private void detectRecipeHover(int mouseX, int mouseY) {
        // All flags are cleared first so a region left since the last call never stays
        // highlighted.
        hoveredPin = false;
        hoveredSmithingPin = false;
        hoveredCraftingTable = false;
        hoveredSmithingTable = false;
        hoveredAnvilBlock = false;
        hoveredPreview = false;
        hoveredRecipeSlot = -1;
        hoveredSmithingSlot = -1;
        hoveredAnvilSlot = -1;

        // Tests regions in priority order and stops at the first hit. The order is crafting pin,
        // smithing pin, anvil block, anvil slots, the preview and the table icons, then grid
        // slots, then smithing slots.
        if (screen.selectedRecipe != null &&
                isHover(mouseX, mouseY, bookX() + 439, bookY() + 155, BookConstants.PIN_SZ, BookConstants.PIN_SZ)) {
            hoveredPin = true; return;
        }
        if (getSmithingRecipe() != null &&
                isHover(mouseX, mouseY, bookX() + 443, bookY() + 263, BookConstants.PIN_SZ, BookConstants.PIN_SZ)) {
            hoveredSmithingPin = true; return;
        }

        AnvilRecipeManager.AnvilRecipe anvil = getAnvilRecipe();

        // Bloque del anvil, en el mismo lugar que la mesa de crafteo
        if (anvil != null && isHover(mouseX, mouseY, bookX() + 433, bookY() + 50, 16, 16)) {
            hoveredAnvilBlock = true; return;
        }

        // Ingredientes del anvil (solo tooltip)
        if (anvil != null) {
            int[] anvilSlots = {ANVIL_SLOT_LEFT, ANVIL_SLOT_RIGHT};
            for (int i = 0; i < anvilSlots.length; i++) {
                int gi = anvilSlots[i];
                // Anvil hit boxes use raw `GRID_POS`, without the compression shift, because anvil
                // items are drawn there too.
                if (isHover(mouseX, mouseY, bookX() + GRID_POS[gi][0], bookY() + GRID_POS[gi][1], 16, 16)) {
                    hoveredAnvilSlot = i; return;
                }
            }
        }

        // The hit box runs from (349, 193) to (401, 271) and contains the preview centre (372,
        // 231).
        if (anvil != null && !screen.selectedItem.isEmpty() &&
                isHover(mouseX, mouseY, bookX() + HIT_X, bookY() + HIT_Y, HIT_W, HIT_H)) {
            hoveredPreview = true; return;
        }

        // Claims the table cell whenever there is no anvil recipe, but `renderTooltips` shows a
        // tooltip for it only if a crafting recipe is selected.
        if (anvil == null && isHover(mouseX, mouseY, bookX() + 433, bookY() + 50, 16, 16)) {
            hoveredCraftingTable = true; return;
        }
        if (getSmithingRecipe() != null &&
                isHover(mouseX, mouseY, bookX() + 438, bookY() + 181, 16, 16)) {
            hoveredSmithingTable = true; return;
        }
        if (getSmithingRecipe() == null && anvil == null && !screen.selectedItem.isEmpty() &&
                isHover(mouseX, mouseY, bookX() + HIT_X, bookY() + HIT_Y, HIT_W, HIT_H)) {
            hoveredPreview = true; return;
        }

        // Grid and smithing slots exist only when a crafting recipe or a smithing recipe is
        // present.
        if (screen.selectedRecipe == null && getSmithingRecipe() == null) return;

        if (screen.selectedRecipe instanceof ShapedRecipe shaped) {
            int slot = detectShapedHover(mouseX, mouseY, shaped);
            if (slot >= 0) { hoveredRecipeSlot = slot; return; }
        }
        // For non-shaped recipes the drawing places ingredient i in cell i, so the cell index
        // doubles as the ingredient index.
        if (screen.selectedRecipe != null && !(screen.selectedRecipe instanceof ShapedRecipe)) {
            for (int i = 0; i < 9; i++) {
                if (isHover(mouseX, mouseY, bookX() + recipeGridX(i), bookY() + recipeGridY(i), 16, 16)) {
                    hoveredRecipeSlot = i; return;
                }
            }
        }

        if (getSmithingRecipe() != null) {
            // Smithing slot x positions match those in `renderSmithingOverlay`: 0 is template, 1
            // is base, 2 is addition, all at y 219.
            int[] sX = {311, 336, 360};
            for (int i = 0; i < 3; i++) {
                if (isHover(mouseX, mouseY, bookX() + sX[i], bookY() + 219, 16, 16)) {
                    hoveredSmithingSlot = i; return;
                }
            }
        }
    }

    // ─────────────────────────────────────────────────────────
    // Renderizado del grid de crafteo
    // ─────────────────────────────────────────────────────────

    private void renderRecipeGrid(GuiGraphics g) {
        // With an anvil recipe the middle row shows anvil ingredients instead, so the crafting
        // grid is skipped.
        if (getAnvilRecipe() != null) return;

        if (screen.selectedRecipe instanceof ShapedRecipe shaped) {
            renderShapedRecipe(g, shaped);
            return;
        }

        List<Ingredient> ingredients = screen.selectedRecipe.getIngredients();
        // At most nine ingredients are shown, one per grid cell in order, and empty ingredients
        // leave their cell blank.
        for (int i = 0; i < Math.min(9, ingredients.size()); i++) {
            Ingredient ing = ingredients.get(i);
            if (!ing.isEmpty())
                g.renderItem(getDisplayStack(ing), bookX() + recipeGridX(i), bookY() + recipeGridY(i));
        }
    }

    /**
     * Renderiza una ShapedRecipe centrada en el grid de 3x3 según su ancho y alto.
     */
    private void renderShapedRecipe(GuiGraphics g, ShapedRecipe recipe) {
        // Centres the recipe with integer halves of the free space. For example, a 1x1 recipe gets
        // offsets (1, 1) and lands in cell 4, a 2x2 gets (0, 0) and sits top-left, and a 1x3 gets
        // x offset 1 and fills the middle column.
        int w = recipe.getWidth();
        int h = recipe.getHeight();
        List<Ingredient> ingredients = recipe.getIngredients();

        int xOff = (3 - w) / 2;
        int yOff = (3 - h) / 2;

        int idx = 0;
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                // Stops a row early if the ingredient list is shorter than width times height.
                if (idx >= ingredients.size()) break;
                Ingredient ing = ingredients.get(idx);
                if (!ing.isEmpty()) {
                    // Converts the shifted row and column to a row-major index into `GRID_POS`.
                    int gi = (row + yOff) * 3 + (col + xOff);
                    g.renderItem(getDisplayStack(ing), bookX() + recipeGridX(gi), bookY() + recipeGridY(gi));
                }
                idx++;
            }
        }
    }

    /**
     * Mirrors the layout of `renderShapedRecipe` so hit boxes sit exactly on drawn icons; returns
     * the ingredient index, not the grid cell, or -1 when nothing is hit.
     */
    private int detectShapedHover(int mouseX, int mouseY, ShapedRecipe recipe) {
        int w = recipe.getWidth();
        int h = recipe.getHeight();
        List<Ingredient> ingredients = recipe.getIngredients();

        int xOff = (3 - w) / 2;
        int yOff = (3 - h) / 2;

        int idx = 0;
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                if (idx >= ingredients.size()) break;
                Ingredient ing = ingredients.get(idx);
                // Empty ingredients are skipped, so blank cells inside a shape never report a
                // hover.
                if (!ing.isEmpty()) {
                    int gi = (row + yOff) * 3 + (col + xOff);
                    if (isHover(mouseX, mouseY, bookX() + recipeGridX(gi), bookY() + recipeGridY(gi), 16, 16))
                        return idx;
                }
                idx++;
            }
        }
        return -1;
    }

    /**
     * Turns the hovered ingredient index into a display stack, returning empty for no hover, no
     * recipe or an index past the list.
     */
    private ItemStack getHoveredRecipeIngredientStack() {
        if (hoveredRecipeSlot < 0 || screen.selectedRecipe == null) return ItemStack.EMPTY;
        List<Ingredient> ingredients = screen.selectedRecipe.getIngredients();
        if (hoveredRecipeSlot >= ingredients.size()) return ItemStack.EMPTY;
        return getDisplayStack(ingredients.get(hoveredRecipeSlot));
    }

    /**
     * Scans every loaded recipe and matches on item only, so a smithing result with different
     * components still counts.
     */
    private boolean hasSmithingRecipeFor(ItemStack item) {
        if (item.isEmpty() || mc().level == null) return false;
        for (RecipeHolder<?> holder : mc().level.getRecipeManager().getRecipes()) {
            if (holder.value() instanceof SmithingTransformRecipe sr &&
                    ItemStack.isSameItem(sr.getResultItem(mc().level.registryAccess()), item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens a linked view for the clicked ingredient, and returns true only when a view was opened
     * so the click counts as handled.
     */
    private boolean navigateHoveredIngredientRecipe() {
        ItemStack target = getHoveredRecipeIngredientStack();
        if (target.isEmpty()) return false;

        // An ingredient with no book page cannot be linked, whatever recipes it has.
        BookPage targetPage = screen.findBookPageForItem(target);
        if (targetPage == null) return false;

        // Clicking an ingredient that is the item already shown does nothing, which avoids
        // reopening the same page.
        if (!screen.selectedItem.isEmpty() && ItemStack.isSameItem(screen.selectedItem, target)) {
            return false;
        }

        // A crafting recipe for the ingredient wins; anvil and smithing recipes are tried only
        // when none is found.
        RecipeHolder<CraftingRecipe> holder = findRecipeForItem(target);
        if (holder != null) {
            screen.openLinkedRecipeView(holder.value(), holder.id(), target, targetPage);
            return true;
        }

        ResourceLocation targetKey = BuiltInRegistries.ITEM.getKey(target.getItem());
        if (targetKey != null && (
                AnvilRecipeManager.INSTANCE.hasRecipe(targetKey) ||
                hasSmithingRecipeFor(target))) {
            // One linked view is used for both anvil and smithing targets.
            screen.openLinkedAnvilView(target, targetPage);
            return true;
        }

        return false;
    }

    // ─────────────────────────────────────────────────────────
    // Anvil
    // ─────────────────────────────────────────────────────────

    private AnvilRecipeManager.AnvilRecipe getAnvilRecipe() {
        // The registry key is the cache key, so any stack of the same item reuses the cached
        // recipe.
        if (screen.selectedItem.isEmpty() || mc().level == null) return null;
        ResourceLocation itemKey = BuiltInRegistries.ITEM.getKey(screen.selectedItem.getItem());

        // Solo buscar JSON — no cachear null
        if (itemKey.equals(cachedAnvilForItem) && cachedAnvilRecipe != null) {
            return cachedAnvilRecipe;
        }
        cachedAnvilForItem = itemKey;
        cachedAnvilRecipe = null;

        // A lookup hit is cached and returned; on a miss the field stays null, so the next call
        // looks up again.
        cachedAnvilRecipe = AnvilRecipeManager.INSTANCE.getRecipe(itemKey);
        if (cachedAnvilRecipe != null) return cachedAnvilRecipe;

        // Sin JSON de anvil — si está en el tag pero no tiene JSON → advertencia
        if (screen.selectedItem.is(TAG_ANVIL_CRAFTED)) {
            DrasarexCore.LOGGER.warn(
                "[RecipeViewPage] {} está en tag anvil_crafted pero no tiene JSON de receta en zandercore/anvil_recipes/",
                itemKey);
        }
        return null;
    }

    /** Renderiza la descripción de droppeo para loot-only items:
     *  una clave de traducción por línea, hasta 13 líneas. */
    private void renderLootDescription(GuiGraphics g, List<String> lootLines) {
        // Lines start at (298, 54) from the book origin and step 9 pixels, so the thirteenth line
        // sits at y 162.
        int startX = bookX() + 298;   // izquierda de la página
        int startY = bookY() + 54;     // un poco debajo del título
        int maxLines = 13;
        int lineH = 9;
        int color = 0xA39682;

        for (int i = 0; i < lootLines.size() && i < maxLines; i++) {
            String key = lootLines.get(i);
            int y = startY + i * lineH;
            // Each entry is a translation key, drawn without shadow in a fixed muted colour.
            g.drawString(font(), Component.translatable(key), startX, y, color, false);
        }
    }

    /**
     * Draws the two anvil ingredients in the middle row and the anvil icon in the table cell.
     */
    private void renderAnvilOverlay(GuiGraphics g, AnvilRecipeManager.AnvilRecipe anvil) {
        int x1 = bookX() + GRID_POS[ANVIL_SLOT_LEFT][0];
        int y1 = bookY() + GRID_POS[ANVIL_SLOT_LEFT][1];
        g.renderItem(anvil.ingredient1(), x1, y1);
        g.renderItemDecorations(font(), anvil.ingredient1(), x1, y1);

        int x2 = bookX() + GRID_POS[ANVIL_SLOT_RIGHT][0];
        int y2 = bookY() + GRID_POS[ANVIL_SLOT_RIGHT][1];
        g.renderItem(anvil.ingredient2(), x2, y2);
        g.renderItemDecorations(font(), anvil.ingredient2(), x2, y2);

        // With a crafting recipe selected, `render` has already drawn that recipe's result in the
        // same cell, so the anvil result is drawn only without one.
        if (screen.selectedRecipe == null) {
            ItemStack result = anvil.result();
            g.renderItem(result, bookX() + 416, bookY() + 97);
            g.renderItemDecorations(font(), result, bookX() + 416, bookY() + 97);
        }

        g.renderItem(new ItemStack(Blocks.ANVIL), bookX() + 433, bookY() + 50);
    }

    // ─────────────────────────────────────────────────────────
    // Smithing
    // ─────────────────────────────────────────────────────────

    private SmithingTransformRecipe getSmithingRecipe() {
        // Returns null without an item or level before touching the cache, so a missing level
        // never stores a key.
        if (screen.selectedItem.isEmpty() || mc().level == null) return null;
        ResourceLocation itemKey = BuiltInRegistries.ITEM.getKey(screen.selectedItem.getItem());
        // A changed item key triggers one full scan; the same key returns the stored value even
        // when it is null.
        if (!itemKey.equals(cachedSmithingForItem)) {
            cachedSmithingForItem = itemKey;
            findSmithingRecipeForItem();
        }
        return cachedSmithingRecipe;
    }

    /**
     * Keeps the first smithing transform whose result is the same item, in the recipe manager's
     * iteration order, together with its id for pinning.
     */
    private void findSmithingRecipeForItem() {
        cachedSmithingRecipe   = null;
        cachedSmithingRecipeId = null;
        if (mc().level == null) return;
        for (RecipeHolder<?> holder : mc().level.getRecipeManager().getRecipes()) {
            if (holder.value() instanceof SmithingTransformRecipe sr &&
                    ItemStack.isSameItem(sr.getResultItem(mc().level.registryAccess()), screen.selectedItem)) {
                cachedSmithingRecipe   = sr;
                cachedSmithingRecipeId = holder.id();
                return;
            }
        }
    }

    /**
     * Draws template, base and addition in the lower row, plus the result, the smithing table icon
     * and the smithing pin.
     */
    private void renderSmithingOverlay(GuiGraphics g, SmithingTransformRecipe smithing) {
        if (mc().level == null) return;

        ItemStack template = ItemStack.EMPTY, base = ItemStack.EMPTY, addition = ItemStack.EMPTY;
        // Reads ingredients by reflection: it collects the recipe class's Ingredient-typed fields
        // in the order returned and treats the first three as template, base and addition.
        try {
            List<Field> ingFields = new ArrayList<>();
            for (Field f : SmithingTransformRecipe.class.getDeclaredFields()) {
                if (Ingredient.class.isAssignableFrom(f.getType())) ingFields.add(f);
            }
            if (ingFields.size() >= 3) {
                ingFields.get(0).setAccessible(true);
                ingFields.get(1).setAccessible(true);
                ingFields.get(2).setAccessible(true);
                template = ingredientToStack((Ingredient) ingFields.get(0).get(smithing));
                base     = ingredientToStack((Ingredient) ingFields.get(1).get(smithing));
                addition = ingredientToStack((Ingredient) ingFields.get(2).get(smithing));
            } else if (ingFields.size() == 2) {
                ingFields.get(0).setAccessible(true);
                ingFields.get(1).setAccessible(true);
                base     = ingredientToStack((Ingredient) ingFields.get(0).get(smithing));
                addition = ingredientToStack((Ingredient) ingFields.get(1).get(smithing));
            }
        } catch (Exception e) {
            DrasarexCore.LOGGER.warn("[RecipeViewPage] smithing ingredients: {}", e.getMessage());
        }

        // Stored for `renderTooltips`, which runs after this frame's render and reads these stacks
        // by hovered index.
        smithingTemplate = template;
        smithingBase     = base;
        smithingAddition = addition;

        int[] xs = {bookX() + 311, bookX() + 336, bookX() + 360};
        ItemStack[] smithingItems = {template, base, addition};
        // Empty stacks are skipped, leaving their slot blank.
        for (int i = 0; i < 3; i++)
            if (!smithingItems[i].isEmpty()) g.renderItem(smithingItems[i], xs[i], bookY() + 219);

        ItemStack result = smithing.getResultItem(mc().level.registryAccess());
        if (!result.isEmpty()) {
            g.renderItem(result, bookX() + 417, bookY() + 220);
            g.renderItemDecorations(font(), result, bookX() + 417, bookY() + 220);
        }

        g.renderItem(new ItemStack(Blocks.SMITHING_TABLE), bookX() + 438, bookY() + 181);

        // Smithing pins are checked by the string form of the recipe id, unlike crafting pins.
        boolean isPinnedSmithing = cachedSmithingRecipeId != null &&
                PinnedRecipesManager.getInstance().isPinnedSmithing(cachedSmithingRecipeId.toString());
        if (hoveredSmithingPin || isPinnedSmithing) {
            g.blit(BookConstants.TEX_BUTTON_PIN, bookX() + 443, bookY() + 263, 0, 0, BookConstants.PIN_SZ, BookConstants.PIN_SZ, BookConstants.PIN_SZ, BookConstants.PIN_SZ);
        }
    }

    // ─────────────────────────────────────────────────────────
    // Utilidades de display
    // ─────────────────────────────────────────────────────────

    private static ItemStack getDisplayStack(Ingredient ing) {
        // Picks one stack to represent an ingredient: the first item of a custom ingredient if it
        // has one, otherwise the first of its matching items. It returns a copy, or empty when
        // there are none.
        if (ing == null || ing.isEmpty()) return ItemStack.EMPTY;
        try {
            ICustomIngredient custom = ing.getCustomIngredient();
            if (custom != null) {
                ItemStack[] stacks = custom.getItems()
                        .toArray(ItemStack[]::new);
                if (stacks.length > 0 && !stacks[0].isEmpty()) return stacks[0].copy();
            }
        } catch (Exception ignored) {}
        try {
            ItemStack[] items = ing.getItems();
            if (items != null && items.length > 0 && !items[0].isEmpty()) return items[0].copy();
        } catch (Exception ignored) {}
        return ItemStack.EMPTY;
    }

    /**
     * Smithing code goes through this name; it behaves exactly like `getDisplayStack`.
     */
    private static ItemStack ingredientToStack(Ingredient ing) {
        return getDisplayStack(ing);
    }

    /**
     * Maps a recipe type to the icon shown in the table cell: compression uses the screen's first
     * table item, reinforced crafting the second, and anything else the crafting table.
     */
    private ItemStack getTableItemForRecipe(CraftingRecipe recipe) {
        RecipeType<?> type = recipe.getType();
        if (type == ModRecipeTypes.COMPRESSION.get())        return new ItemStack(screen.tableItems[0]);
        if (type == ModRecipeTypes.REINFORCED_CRAFTING.get()) return new ItemStack(screen.tableItems[1]);
        return new ItemStack(Blocks.CRAFTING_TABLE);
    }

    private void renderCraftingTable(GuiGraphics g) {
        if (screen.selectedRecipe == null) return;
        // The anvil icon occupies the same cell, so the table is not drawn when an anvil recipe
        // exists.
        if (getAnvilRecipe() != null) return;
        g.renderItem(getTableItemForRecipe(screen.selectedRecipe),
                bookX() + 433, bookY() + 50);
    }

    @Override
    public boolean handleClick(int scaledX, int scaledY) {
        // The left page gets the click first, and this page acts only if it declined.
        boolean prevHandled = screen.getPageRenderer(screen.previousPage).handleClick(scaledX, scaledY);
        if (prevHandled) return true;
        // Reactualizar hover con las coordenadas de click (pueden ser distintas a las del último frame)
        detectRecipeHover(scaledX, scaledY);
        // Toggling needs both the recipe and its id, because pins are stored under the id.
        if (hoveredPin && screen.selectedRecipe != null && screen.selectedRecipeId != null) {
            PinnedRecipesManager.getInstance().togglePin(screen.selectedRecipe, screen.selectedRecipeId);
            playClickSound(); return true;
        }
        // A click on the smithing pin is consumed even when the toggle cannot run, so it never
        // falls through to the slot navigation below.
        if (hoveredSmithingPin) {
            SmithingTransformRecipe smithing = getSmithingRecipe();
            if (smithing != null && mc() != null && cachedSmithingRecipeId != null) {
                PinnedRecipesManager.getInstance().togglePinSmithing(smithing, cachedSmithingRecipeId, mc());
                playClickSound();
            }
            return true;
        }
        // Grid slot clicks follow the ingredient to its own recipe page; a failed navigation
        // leaves the click unhandled.
        if (hoveredRecipeSlot >= 0) {
            if (navigateHoveredIngredientRecipe()) return true;
        }
        return false;
    }

    @Override
    public void renderTooltips(GuiGraphics g, int mouseX, int mouseY,
                               int realMouseX, int realMouseY) {
        // Checks run in the same priority order as the hover flags. Tooltips are placed at the
        // real mouse position, while the flags were computed in scaled book coordinates.
        if (hoveredPin) {
            g.renderTooltip(font(), Component.literal("Pin"), realMouseX, realMouseY); return;
        }
        if (hoveredSmithingPin) {
            boolean isPinned = cachedSmithingRecipeId != null &&
                    PinnedRecipesManager.getInstance().isPinnedSmithing(cachedSmithingRecipeId.toString());
            g.renderTooltip(font(), Component.literal(isPinned ? "Unpin Smithing" : "Pin Smithing"), realMouseX, realMouseY);
            return;
        }
        if (hoveredPreview && !screen.selectedItem.isEmpty()) {
            g.renderTooltip(font(), screen.selectedItem, realMouseX, realMouseY); return;
        }
        if (hoveredAnvilSlot >= 0) {
            AnvilRecipeManager.AnvilRecipe anvil = getAnvilRecipe();
            if (anvil != null) {
                // Index 0 is the left ingredient and 1 the right, matching the order of anvil
                // slots in `detectRecipeHover`.
                ItemStack tip = hoveredAnvilSlot == 0 ? anvil.ingredient1() : anvil.ingredient2();
                if (!tip.isEmpty()) {
                    g.renderTooltip(font(), tip, realMouseX, realMouseY); return;
                }
            }
        }
        if (hoveredAnvilBlock) {
            g.renderTooltip(font(), new ItemStack(Blocks.ANVIL), realMouseX, realMouseY); return;
        }
        // Shows the same display stack that the grid drew for that ingredient index; an empty
        // stack falls through to later checks.
        if (hoveredRecipeSlot >= 0 && screen.selectedRecipe != null) {
            List<Ingredient> ingredients = screen.selectedRecipe.getIngredients();
            if (hoveredRecipeSlot < ingredients.size()) {
                Ingredient ing = ingredients.get(hoveredRecipeSlot);
                ItemStack displayStack = getDisplayStack(ing);
                if (!displayStack.isEmpty()) {
                    g.renderTooltip(font(), displayStack, realMouseX, realMouseY);
                    return;
                }
            }
        }
        if (hoveredSmithingSlot >= 0) {
            // These stacks come from the last smithing render, in template, base, addition order.
            ItemStack[] smithingItems = {smithingTemplate, smithingBase, smithingAddition};
            if (hoveredSmithingSlot < smithingItems.length && !smithingItems[hoveredSmithingSlot].isEmpty()) {
                g.renderTooltip(font(), smithingItems[hoveredSmithingSlot], realMouseX, realMouseY); return;
            }
        }
        // Requires a selected recipe, since the table cell can also be marked hovered on pages
        // without one.
        if (hoveredCraftingTable && screen.selectedRecipe != null) {
            g.renderTooltip(font(), getTableItemForRecipe(screen.selectedRecipe), realMouseX, realMouseY); return;
        }
        if (hoveredSmithingTable) {
            g.renderTooltip(font(), new ItemStack(Blocks.SMITHING_TABLE), realMouseX, realMouseY); return;
        }
        // Sin hover local — delegar al renderer origen
        screen.getPageRenderer(screen.previousPage).renderTooltips(g, mouseX, mouseY, realMouseX, realMouseY);
    }
}
