/*
 * Shows an editing screen where the player drags pinned recipe panels to new places, toggles their
 * visibility, restores default positions, or saves and closes. The panel list and the stored
 * positions come from PinnedRecipesManager. Each frame draws every panel at its stored position,
 * except the one being dragged, which is drawn last at the preview position. A press on a panel
 * sets draggedPanelIndex and the grab offset, and each drag moves the preview through clamping and
 * collision pushing. The release writes the preview back to the manager, so drag and release only
 * act after a click has started a drag.
 */
package com.drasarex.zandercore.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.drasarex.zandercore.client.PinnedRecipesManager;
import com.drasarex.zandercore.client.RecipeVisibilityState;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;

/**
 * Soporta arrastrar y soltar recetas fijadas para reubicarlas en la interfaz.
 */
public class PinnedRecipeConfigScreen extends Screen {

    /**
     * Screen that onClose returns to.
     */
    private final Screen parent;

    // Ajuste fino de arrastre: el panel puede salir hasta 3px de los bordes.
    private static final int PANEL_W = 120;
    private static final int PANEL_H = 70;
    /**
     * The COL_* values describe the bordered rectangle inside the panel. Collision tests use this
     * rectangle, not the full PANEL_W by PANEL_H area.
     */
    private static final int COL_W   = 105;
    private static final int COL_H   = 63;
    private static final int COL_OX  =  7;   // offset X columna dentro del panel
    private static final int COL_OY  =  3;   // offset Y columna dentro del panel
    /**
     * A negative margin widens the allowed range. With a screen 400 wide, clampX keeps x between
     * -3 and 400 - 120 + 3 = 283, so the panel can go 3px past each edge.
     */
    private static final int SCREEN_MARGIN = -3; // margen lógico: clamp a ±3

    // Posiciones de la rejilla 3x3 (relativas al panel)
    private static final int[][] GRID_POS = {
        {16, 10}, {34, 10}, {52, 10},
        {16, 27}, {34, 27}, {52, 27},
        {16, 44}, {34, 44}, {52, 44}
    };
    
    /**
     * Slot for the result item, to the right of the 3x3 grid, whose cells are 18px apart.
     */
    private static final int RESULT_X = 86;
    private static final int RESULT_Y = 27;
    /**
     * Items are drawn at 85% size so they fit the small panel slots.
     */
    private static final float ITEM_SCALE = 0.85F;

    /**
     * Also the fallback texture: getPanelTexture returns it for a null recipe, an unknown type or
     * a compression recipe.
     */
    private static final ResourceLocation PANEL_COMPRESSION_PNG = ResourceLocation.fromNamespaceAndPath(
            "zandercore",
            "textures/gui/book/panel_pinned_recipe.png"
    );
    private static final ResourceLocation PANEL_VANILLA_PNG = ResourceLocation.fromNamespaceAndPath(
            "zandercore",
            "textures/gui/book/pinned_recipe_vanilla.png"
    );
    private static final ResourceLocation PANEL_REINFORCED_CRAFTING_PNG = ResourceLocation.fromNamespaceAndPath(
            "zandercore",
            "textures/gui/book/reinforced_pannel_pinned.recipe.png"
    );
    private static final ResourceLocation PANEL_SMITHING_PNG = ResourceLocation.fromNamespaceAndPath(
            "zandercore",
            "textures/gui/book/panel_pinned_recipe_smithing.png"
    );

    private Button toggleVisibilityButton;
    private Button restorePositionsButton;
    private Button saveAndCloseButton;
    /**
     * -1 means no drag is in progress; otherwise it is an index into the manager's pinned list.
     */
    private int draggedPanelIndex = -1;
    /**
     * Distance from the panel's top-left corner to the grab point, kept so the panel does not jump
     * to the cursor.
     */
    private int dragOffsetX = 0;
    private int dragOffsetY = 0;
    /**
     * Where the dragged panel is drawn, and the position stored on release.
     */
    private int previewX = 0;
    private int previewY = 0;

    public PinnedRecipeConfigScreen(Screen parent) {
        super(Component.translatable("screen.zandercore.pinned_recipes.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        super.init();
        int centerX = width / 2;
        // The buttons stack upward from 70px above the bottom: with a height of 240 they sit at y
        // 110, 140 and 170.
        int topY = height - 70;

        toggleVisibilityButton = Button.builder(
                Component.translatable(RecipeVisibilityState.getButtonKey()),
                button -> {
                    RecipeVisibilityState.toggleVisibility();
                    // The label key is read again after the toggle so the text follows the new
                    // state.
                    button.setMessage(Component.translatable(RecipeVisibilityState.getButtonKey()));
                }
        ).bounds(centerX - 75, topY - 60, 150, 20).build();
        addRenderableWidget(toggleVisibilityButton);

        // Resets positions through the manager. save is only called by the Save and close button.
        restorePositionsButton = Button.builder(
            Component.translatable("screen.zandercore.pinned_recipes.restore"),
            button -> PinnedRecipesManager.getInstance().resetPositions()
        ).bounds(centerX - 75, topY - 30, 150, 20).build();
        addRenderableWidget(restorePositionsButton);

        saveAndCloseButton = Button.builder(
            Component.translatable("screen.zandercore.pinned_recipes.save_close"),
            button -> {
                // save is called before onClose hands control back to the parent screen.
                PinnedRecipesManager.getInstance().save();
                this.onClose();
            }
        ).bounds(centerX - 75, topY, 150, 20).build();
        addRenderableWidget(saveAndCloseButton);
    }

    @Override
    public void tick() {
        super.tick();
        // Checked every tick, so the toggle button hides and disables itself while the pinned list
        // is empty.
        boolean hasPinned = !PinnedRecipesManager.getInstance().getPinnedRecipes().isEmpty();
        toggleVisibilityButton.active = hasPinned;
        toggleVisibilityButton.visible = hasPinned;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Panels and text are drawn after super.render, so they appear above what it draws.
        super.render(g, mouseX, mouseY, partialTick);
        renderRecipePanels(g);
        g.drawCenteredString(font, this.title, width / 2, 20, 0xFFFFFF);
        g.drawCenteredString(font, Component.translatable("screen.zandercore.pinned_recipes.drag_hint"), width / 2, 40, 0xCCCCCC);
    }

    private void renderRecipePanels(GuiGraphics g) {
        List<PinnedRecipesManager.PinnedRecipe> pinnedRecipes = PinnedRecipesManager.getInstance().getPinnedRecipes();
        for (int i = 0; i < pinnedRecipes.size(); i++) {
            // The dragged panel is skipped here and drawn last, on top of the others.
            if (i == draggedPanelIndex) {
                continue;
            }
            PinnedRecipesManager.RecipePosition pos = PinnedRecipesManager.getInstance().getRecipePosition(i);
            renderPanel(g, pinnedRecipes.get(i), pos.x, pos.y, false);
        }

        // The size check keeps a stale index from reading past the list if it has shrunk during a
        // drag.
        if (draggedPanelIndex != -1 && draggedPanelIndex < pinnedRecipes.size()) {
            renderPanel(g, pinnedRecipes.get(draggedPanelIndex), previewX, previewY, true);
        }
    }

    private void renderPanel(GuiGraphics g, PinnedRecipesManager.PinnedRecipe pinned, int px, int py, boolean isDragging) {
        ResourceLocation panelTexture = getPanelTexture(pinned);
        // The texture is drawn 1:1 from its full PANEL_W by PANEL_H area.
        g.blit(panelTexture, px, py, 0.0F, 0.0F, PANEL_W, PANEL_H, PANEL_W, PANEL_H);

        int cx = px + COL_OX;
        int cy = py + COL_OY;

        // Si se arrastra, usar borde blanco. Si es estático, usar gris sutil
        int borderColor = isDragging ? 0xFFFFFFFF : 0xFF888888;
        // Four 1px strips outline the column rectangle: top, bottom, left and right.
        g.fill(cx,          cy,          cx + COL_W, cy + 1,      borderColor);
        g.fill(cx,          cy + COL_H-1,cx + COL_W, cy + COL_H,  borderColor);
        g.fill(cx,          cy,          cx + 1,     cy + COL_H,  borderColor);
        g.fill(cx + COL_W-1,cy,          cx + COL_W, cy + COL_H,  borderColor);

        // Asegurar que nada del renderizado anterior afecte el de items
        RenderSystem.disableDepthTest();
        // Depth testing is turned off and the colour reset so the panel and border do not hide or
        // tint the items drawn next. Both are restored after the items.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Smithing panels are checked first. A crafting panel with a null recipe shows only the
        // texture and the border.
        if (pinned.isSmithing) {
            renderSmithingRecipe(g, pinned, px, py);
        } else if (pinned.recipe != null) {
            renderCraftingRecipe(g, pinned.recipe, px, py);
        }

        RenderSystem.enableDepthTest();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        g.flush();
    }

    private static ResourceLocation getPanelTexture(PinnedRecipesManager.PinnedRecipe pinned) {
        if (pinned == null) {
            return PANEL_COMPRESSION_PNG;
        }
        if (pinned.isSmithing) {
            return PANEL_SMITHING_PNG;
        }

        CraftingRecipe recipe = pinned.recipe;
        if (recipe == null) {
            return PANEL_COMPRESSION_PNG;
        }

        // The texture is chosen from the recipe type's registry id. An unregistered type falls
        // back to the compression texture.
        ResourceLocation typeId = BuiltInRegistries.RECIPE_TYPE.getKey(recipe.getType());
        if (typeId == null) {
            return PANEL_COMPRESSION_PNG;
        }
        // Namespace and path are lower-cased with the root locale before they are compared.
        String namespace = typeId.getNamespace().toLowerCase(Locale.ROOT);
        String path = typeId.getPath().toLowerCase(Locale.ROOT);
        if ("minecraft".equals(namespace) && "crafting".equals(path)) {
            return PANEL_VANILLA_PNG;
        }
        if ("zandercore".equals(namespace) && "reinforced_crafting".equals(path)) {
            return PANEL_REINFORCED_CRAFTING_PNG;
        }
        if ("zandercore".equals(namespace) && "compression".equals(path)) {
            return PANEL_COMPRESSION_PNG;
        }
        return PANEL_COMPRESSION_PNG;
    }

    private static boolean isCompressionRecipe(CraftingRecipe recipe) {
        if (recipe == null) {
            return false;
        }
        ResourceLocation typeId = BuiltInRegistries.RECIPE_TYPE.getKey(recipe.getType());
        return typeId != null
                && "zandercore".equals(typeId.getNamespace())
                && "compression".equals(typeId.getPath());
    }

    /**
     * Offset Y solo para recetas de compresión en la miniatura (grid 3×3 en índices 0–8).
     * Las esquinas superiores (0, 2) bajan 3px y las inferiores (6, 8) suben 3px.
     */
    private static int pinnedGridYOffset(CraftingRecipe recipe, int gridIndex) {
        if (!isCompressionRecipe(recipe)) {
            return 0;
        }
        if (gridIndex == 0 || gridIndex == 2) {
            return 3;
        }
        if (gridIndex == 6 || gridIndex == 8) {
            return -3;
        }
        return 0;
    }

    private void renderCraftingRecipe(GuiGraphics g, CraftingRecipe recipe, int px, int py) {
        NonNullList<Ingredient> ingredients = recipe.getIngredients();
        int width = getRecipeWidth(recipe);
        int height = getRecipeHeight(recipe);
        // Smaller patterns are centred in the 3x3 grid by integer division: width 1 gives offset
        // 1, while width 2 gives 0, so 2-wide patterns start in the left column.
        int offsetX = (3 - width) / 2;
        int offsetY = (3 - height) / 2;

        // Ingredients are read row by row. For a 2x2 shaped recipe, j = 3 gives pattern (1, 1),
        // grid (1, 1) and grid index 4, the centre cell.
        for (int j = 0; j < Math.min(ingredients.size(), width * height); j++) {
            Ingredient ing = ingredients.get(j);
            if (ing.isEmpty()) {
                continue;
            }
            int patternX = j % width;
            int patternY = j / width;
            int gridX = offsetX + patternX;
            int gridY = offsetY + patternY;
            int gridIndex = gridY * 3 + gridX;
            // Skips any cell that would fall past the nine grid positions.
            if (gridIndex >= GRID_POS.length) {
                continue;
            }

            // Only the first matching stack of each ingredient is drawn, so an ingredient with
            // alternatives shows one item.
            ItemStack[] items = ing.getItems();
            if (items.length == 0) {
                continue;
            }
            float yShift = pinnedGridYOffset(recipe, gridIndex);
            // The +1.5 and +1.0 nudge the scaled item inside the slot art, and yShift adds the
            // compression corner offsets.
            renderScaledItem(g, items[0], px + GRID_POS[gridIndex][0] + 1.5F, py + GRID_POS[gridIndex][1] + 1.0F + yShift, false);
        }

        Minecraft mc = Minecraft.getInstance();
        // The result lookup needs the level's registry access, so without a loaded level only the
        // ingredients are drawn.
        if (mc.level == null) {
            return;
        }
        ItemStack result = recipe.getResultItem(mc.level.registryAccess());
        renderResultItem(g, result, px, py);
    }

    private void renderSmithingRecipe(GuiGraphics g, PinnedRecipesManager.PinnedRecipe pinned, int px, int py) {
        // Template, base and addition go in the middle grid row, cells 3, 4 and 5.
        renderScaledItem(g, pinned.smTemplate,  px + GRID_POS[3][0] + 1.5F, py + GRID_POS[3][1] + 1.0F, false);
        renderScaledItem(g, pinned.smBase,      px + GRID_POS[4][0] + 1.5F, py + GRID_POS[4][1] + 1.0F, false);
        renderScaledItem(g, pinned.smAddition,  px + GRID_POS[5][0] + 1.5F, py + GRID_POS[5][1] + 1.0F, false);
        renderResultItem(g, pinned.smResult, px, py);
    }

    private void renderResultItem(GuiGraphics g, ItemStack result, int px, int py) {
        if (result == null || result.isEmpty()) {
            return;
        }
        float resX = px + RESULT_X + 1.5F;
        float resY = py + RESULT_Y + 1.0F;
        renderScaledItem(g, result, resX, resY, true);
    }

    private void renderScaledItem(GuiGraphics g, ItemStack stack, float drawX, float drawY, boolean decorations) {
        if (stack == null || stack.isEmpty()) {
            return;
        }
        g.pose().pushPose();
        // The translate and scale sit between pushPose and popPose, so they do not carry over to
        // later draws.
        g.pose().translate(drawX, drawY, 200.0F);
        g.pose().scale(ITEM_SCALE, ITEM_SCALE, 1.0F);
        g.renderItem(stack, 0, 0);
        // Only the result slot passes true, so only it shows the count and durability overlays.
        if (decorations) {
            g.renderItemDecorations(font, stack, 0, 0);
        }
        g.pose().popPose();
    }

    private static int getRecipeWidth(CraftingRecipe recipe) {
        // A shapeless recipe with exactly two ingredients is drawn as a 1-wide, 2-tall column.
        // Shaped recipes keep their own width.
        if (recipe.getIngredients().size() == 2 && !(recipe instanceof ShapedRecipe)) {
            return 1;
        }
        // Any exception from getWidth falls back to the full 3 columns.
        if (recipe instanceof ShapedRecipe shaped) {
            try {
                return shaped.getWidth();
            } catch (Exception e) {
                return 3;
            }
        }
        return 3;
    }

    private static int getRecipeHeight(CraftingRecipe recipe) {
        // Mirrors getRecipeWidth. A shapeless recipe with two ingredients becomes 1x2, with
        // offsets (1, 0), so its items land in cells 1 and 4.
        if (recipe.getIngredients().size() == 2 && !(recipe instanceof ShapedRecipe)) {
            return 2;
        }
        if (recipe instanceof ShapedRecipe shaped) {
            try {
                return shaped.getHeight();
            } catch (Exception e) {
                return 3;
            }
        }
        return 3;
    }

    /** Recorta x al margen de pantalla (SCREEN_MARGIN px de margen visual). */
    private int clampX(int x) {
        return Math.max(SCREEN_MARGIN, Math.min(x, this.width - PANEL_W - SCREEN_MARGIN));
    }

    /** Recorta y al margen de pantalla (SCREEN_MARGIN px de margen visual). */
    private int clampY(int y) {
        return Math.max(SCREEN_MARGIN, Math.min(y, this.height - PANEL_H - SCREEN_MARGIN));
    }

    /**
     * Resuelve colisiones en un solo paso: elige el eje de mínima penetración
     * y desplaza el panel arrastrado ese mínimo exacto (sin reposicionar a la esquina).
     */
    private int[] resolvePosition(int nx, int ny, int ignoredIndex) {
        // Clamped first, so collision tests start from an on-screen position.
        nx = clampX(nx);
        ny = clampY(ny);

        List<PinnedRecipesManager.PinnedRecipe> pinnedRecipes = PinnedRecipesManager.getInstance().getPinnedRecipes();
        // Each other panel is tested once, in index order, against the position as adjusted so
        // far.
        for (int i = 0; i < pinnedRecipes.size(); i++) {
            if (i == ignoredIndex) {
                continue;
            }
            PinnedRecipesManager.RecipePosition pos = PinnedRecipesManager.getInstance().getRecipePosition(i);

            // Overlap is tested on the column rectangles, so the panels' outer margins may
            // overlap.
            int ax1 = nx + COL_OX, ay1 = ny + COL_OY;
            int ax2 = ax1 + COL_W, ay2 = ay1 + COL_H;
            int bx1 = pos.x + COL_OX, by1 = pos.y + COL_OY;
            int bx2 = bx1 + COL_W, by2 = by1 + COL_H;

            boolean overlapX = ax1 < bx2 && ax2 > bx1;
            boolean overlapY = ay1 < by2 && ay2 > by1;
            if (!overlapX || !overlapY) {
                continue; // sin colisión con este panel
            }

            // Penetración mínima en cada eje
            int penLeft  = ax2 - bx1;  // movernos a la izquierda
            int penRight = bx2 - ax1;  // movernos a la derecha
            int penTop   = ay2 - by1;  // movernos hacia arriba
            int penBot   = by2 - ay1;  // movernos hacia abajo

            // Example: a dragged column at x 100..205 against one at 150..255 gives penLeft 55 and
            // penRight 155. With full vertical overlap, both Y values are 63, so X wins and the
            // panel moves 55px left until the edges touch.
            int minX = Math.min(penLeft, penRight);
            // On a tie between the axes X is chosen. On a tie within an axis, the else branches
            // push right or down.
            int minY = Math.min(penTop, penBot);

            // Aplicar ajuste en el eje de menor penetración
            if (minX <= minY) {
                // Movernos en X
                if (penLeft < penRight) {
                    nx -= penLeft;
                } else {
                    nx += penRight;
                }
            } else {
                // Movernos en Y
                if (penTop < penBot) {
                    ny -= penTop;
                } else {
                    ny += penBot;
                }
            }

            // Re-clamp para que el ajuste no saque el panel de pantalla
            nx = clampX(nx);
            ny = clampY(ny);
        }

        return new int[]{nx, ny};
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            List<PinnedRecipesManager.PinnedRecipe> pinnedRecipes = PinnedRecipesManager.getInstance().getPinnedRecipes();
            // Walks from the last index down, so the panel drawn on top wins where panels overlap.
            // The hit test covers the whole panel, right and bottom edges included.
            for (int i = pinnedRecipes.size() - 1; i >= 0; i--) {
                PinnedRecipesManager.RecipePosition pos = PinnedRecipesManager.getInstance().getRecipePosition(i);
                if (mouseX >= pos.x && mouseX <= pos.x + PANEL_W && mouseY >= pos.y && mouseY <= pos.y + PANEL_H) {
                    draggedPanelIndex = i;
                    dragOffsetX = (int)(mouseX - pos.x);
                    dragOffsetY = (int)(mouseY - pos.y);
                    // The preview starts at the stored position, so a click without movement
                    // stores that same position back on release.
                    previewX = pos.x;
                    previewY = pos.y;
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button == 0 && draggedPanelIndex != -1) {
            // The cast to int truncates the fractional mouse position toward zero.
            int nx = (int)(mouseX - dragOffsetX);
            int ny = (int)(mouseY - dragOffsetY);
            int[] resolved = resolvePosition(nx, ny, draggedPanelIndex);
            previewX = resolved[0];
            previewY = resolved[1];
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0 && draggedPanelIndex != -1) {
            // The resolved preview becomes the stored position. Clearing the index ends the drag,
            // so the panel is drawn from the manager's position again.
            PinnedRecipesManager.getInstance().setRecipePosition(draggedPanelIndex, previewX, previewY);
            draggedPanelIndex = -1;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public void onClose() {
        // Goes back to the parent screen without calling save; only the Save and close button
        // saves.
        Minecraft.getInstance().setScreen(parent);
    }
}
