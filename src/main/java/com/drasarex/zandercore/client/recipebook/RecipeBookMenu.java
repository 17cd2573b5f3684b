/*
 * Lists what a recipe-book menu must expose: grid size and shape, result slot index, slot lookup,
 * matching recipes against container type C, filling and clearing grid contents, its book type and
 * which slots move to the inventory.
 */
package com.drasarex.zandercore.client.recipebook;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.StackedContents;
import net.minecraft.world.inventory.RecipeBookType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.crafting.Recipe;

public interface RecipeBookMenu<C extends Container> {
    
    void fillCraftSlotsStackedContents(StackedContents helper);
    
    void clearCraftingContent();
    
    boolean recipeMatches(Recipe<? super C> recipe);
    
    int getResultSlotIndex();
    
    int getGridWidth();
    
    int getGridHeight();
    
    int getSize();
    
    Slot getSlot(int slotId);
    
    RecipeBookType getRecipeBookType();
    
    boolean shouldMoveToInventory(int slotIndex);
}
