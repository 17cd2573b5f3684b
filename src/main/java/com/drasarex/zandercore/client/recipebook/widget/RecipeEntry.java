/*
 * Pairs one crafting recipe with an unlocked flag taken from the tracker when the list is built;
 * the page manager drops entries whose flag is false before any other filter.
 */
package com.drasarex.zandercore.client.recipebook.widget;

import net.minecraft.world.item.crafting.CraftingRecipe;

public class RecipeEntry {
    private final CraftingRecipe recipe;
    private boolean unlocked;

    public RecipeEntry(CraftingRecipe recipe, boolean unlocked) {
        this.recipe = recipe;
        this.unlocked = unlocked;
    }

    public CraftingRecipe getRecipe() {
        return recipe;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }
}
