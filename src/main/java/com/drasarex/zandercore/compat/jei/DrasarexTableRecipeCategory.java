/*
 * Shows a crafting recipe as it would sit on one of the mod's tables. Only the table's active grid
 * cells are drawn, each at its configured pixel position, alongside an arrow and an output slot.
 * Both setRecipe and isHandled use JeiRecipeLayoutHelper.expandToTable. A shaped recipe that
 * cannot fit the active cells is therefore rejected by isHandled, and setRecipe would give it no
 * slots. Each instance is set up by its constructor for one table.
 */
package com.drasarex.zandercore.compat.jei;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

final class DrasarexTableRecipeCategory implements IRecipeCategory<RecipeHolder<CraftingRecipe>> {
    /**
     * Category size in pixels. The output slot at (98, 33), the arrow at (66, 33) and the transfer
     * button at (120, 62) all sit inside it.
     */
    private static final int WIDTH = 142;
    private static final int HEIGHT = 82;
    private static final int OUTPUT_X = 98;
    private static final int OUTPUT_Y = 33;

    private final RecipeType<RecipeHolder<CraftingRecipe>> recipeType;
    private final Component title;
    private final IDrawable icon;
    private final IDrawable slotBackground;
    private final IDrawable outputBackground;
    private final IDrawable arrow;
    /**
     * Grid cell indices 0-8, matched row by row with inputPositions.
     */
    private final int[] activeVanillaSlots;
    private final int[][] inputPositions;

    DrasarexTableRecipeCategory(
        IGuiHelper guiHelper,
        RecipeType<RecipeHolder<CraftingRecipe>> recipeType,
        String titleTranslationKey,
        ItemLike iconItem,
        int[] activeVanillaSlots,
        int[][] inputPositions
    ) {
        this.recipeType = recipeType;
        this.title = Component.translatable(titleTranslationKey);
        this.icon = guiHelper.createDrawableItemLike(iconItem);
        this.slotBackground = guiHelper.getSlotDrawable();
        this.outputBackground = guiHelper.getOutputSlot();
        this.arrow = guiHelper.getRecipeArrow();
        this.activeVanillaSlots = activeVanillaSlots;
        this.inputPositions = inputPositions;
    }

    @Override
    public RecipeType<RecipeHolder<CraftingRecipe>> getRecipeType() {
        return recipeType;
    }

    @Override
    public Component getTitle() {
        return title;
    }

    @Override
    public int getWidth() {
        return WIDTH;
    }

    @Override
    public int getHeight() {
        return HEIGHT;
    }

    @Override
    public @Nullable IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, RecipeHolder<CraftingRecipe> recipeHolder, IFocusGroup focuses) {
        CraftingRecipe recipe = recipeHolder.value();
        Ingredient[] expanded = JeiRecipeLayoutHelper.expandToTable(recipe, activeVanillaSlots);
        // Null means a shaped recipe has no placement on the active cells. The layout is then left
        // empty.
        if (expanded == null) {
            return;
        }

        // Loops over positions in the active-slot list rather than over all nine cells, so index
        // selects the pixel position and vanillaSlot selects the ingredient.
        for (int index = 0; index < activeVanillaSlots.length; index++) {
            int vanillaSlot = activeVanillaSlots[index];
            Ingredient ingredient = expanded[vanillaSlot];
            // Empty cells get no slot at all, so unused grid positions show nothing.
            if (ingredient == null || ingredient.isEmpty()) {
                continue;
            }

            builder.addSlot(
                    RecipeIngredientRole.INPUT,
                    inputPositions[index][0],
                    inputPositions[index][1]
                )
                .addIngredients(ingredient)
                .setBackground(slotBackground, -1, -1)
                .setSlotName("input_" + vanillaSlot);
        }

        Minecraft minecraft = Minecraft.getInstance();
        // With no level loaded, the output slot shows an empty stack.
        ItemStack result = minecraft.level == null ? ItemStack.EMPTY : recipe.getResultItem(minecraft.level.registryAccess());
        builder.addSlot(RecipeIngredientRole.OUTPUT, OUTPUT_X, OUTPUT_Y)
            .addItemStack(result)
            .setBackground(outputBackground, -5, -5)
            .setSlotName("output");
        builder.moveRecipeTransferButton(120, 62);
    }

    @Override
    public void draw(
        RecipeHolder<CraftingRecipe> recipe,
        IRecipeSlotsView recipeSlotsView,
        GuiGraphics guiGraphics,
        double mouseX,
        double mouseY
    ) {
        arrow.draw(guiGraphics, 66, 33);
    }

    @Override
    public boolean isHandled(RecipeHolder<CraftingRecipe> recipeHolder) {
        // Recomputes the expansion, so a recipe is accepted only when setRecipe could place it.
        return JeiRecipeLayoutHelper.expandToTable(recipeHolder.value(), activeVanillaSlots) != null;
    }
}
