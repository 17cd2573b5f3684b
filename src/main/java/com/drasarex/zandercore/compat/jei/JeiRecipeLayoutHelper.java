/*
 * Maps a crafting recipe's ingredients onto a 3x3 grid, numbered row by row as row*3 + column,
 * limited to a table's active cells. A shaped recipe goes at the first offset, scanning top to
 * bottom and then left to right, where every non-empty ingredient lands on an active cell. If no
 * offset fits, the result is null. Any other recipe fills the active cells in list order.
 */
package com.drasarex.zandercore.compat.jei;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;

public final class JeiRecipeLayoutHelper {
    private JeiRecipeLayoutHelper() {
    }

    /**
     * Returns nine cells, with unused cells set to Ingredient.EMPTY. It returns null only for a
     * shaped recipe with no valid offset.
     */
    public static Ingredient[] expandToTable(CraftingRecipe recipe, int[] activeVanillaSlots) {
        if (recipe instanceof ShapedRecipe shapedRecipe) {
            int shapedWidth = shapedRecipe.getWidth();
            int shapedHeight = shapedRecipe.getHeight();
            List<Ingredient> compactIngredients = recipe.getIngredients();
            Set<Integer> active = new HashSet<>();
            Arrays.stream(activeVanillaSlots).forEach(active::add);

            // Try every offset in the 3x3 grid until the shape only uses active slots.
            for (int startY = 0; startY + shapedHeight <= 3; startY++) {
                for (int startX = 0; startX + shapedWidth <= 3; startX++) {
                    Ingredient[] candidate = emptyGrid();
                    boolean valid = true;
                    // The extra valid test stops the outer row loop once the inner loop has broken
                    // out.
                    for (int y = 0; y < shapedHeight && valid; y++) {
                        for (int x = 0; x < shapedWidth; x++) {
                            // The compact list is stored row by row, shapedWidth entries per row.
                            Ingredient ingredient = compactIngredients.get(x + y * shapedWidth);
                            // Example: a 2x2 shape at startX=1, startY=1 puts its x=1, y=1
                            // ingredient in cell (1+1)*3+1+1 = 8.
                            int slot = (startY + y) * 3 + startX + x;
                            // Only non-empty ingredients must land on active cells. On the
                            // reinforced table, a full three-wide row fails at startY=0 because
                            // cell 0 is inactive, but succeeds at startY=1 on cells 3, 4 and 5.
                            if (!ingredient.isEmpty() && !active.contains(slot)) {
                                valid = false;
                                break;
                            }
                            candidate[slot] = ingredient;
                        }
                    }
                    if (valid) {
                        return candidate;
                    }
                }
            }
            return null;
        }

        // For non-shaped recipes, ingredient i goes to activeVanillaSlots[i]. Ingredients past the
        // number of active cells are dropped, so eight ingredients on the six-cell reinforced
        // table show only the first six.
        Ingredient[] expanded = emptyGrid();
        List<Ingredient> ingredients = recipe.getIngredients();
        for (int index = 0; index < Math.min(ingredients.size(), activeVanillaSlots.length); index++) {
            expanded[activeVanillaSlots[index]] = ingredients.get(index);
        }
        return expanded;
    }

    /**
     * Every cell starts as Ingredient.EMPTY rather than null. A fresh grid is made for each
     * offset, so a failed offset leaves nothing behind.
     */
    private static Ingredient[] emptyGrid() {
        Ingredient[] grid = new Ingredient[9];
        java.util.Arrays.fill(grid, Ingredient.EMPTY);
        return grid;
    }
}
