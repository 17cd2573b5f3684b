/*
 * Subclasses the recipe book component without adding or overriding any members.
 */
package com.drasarex.zandercore.client.screen.book;

import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;

public class FilteredRecipeBookComponent extends RecipeBookComponent {

}
