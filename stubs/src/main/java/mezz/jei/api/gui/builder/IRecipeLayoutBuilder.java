// Stand-in for JEI, written for zandercore's calls.
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

/** Receives the slots of one recipe as its category lays them out. */
public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);

    void moveRecipeTransferButton(int posX, int posY);
}
