// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client.gui.screens.recipebook;

/** Only the type, which the mod's FilteredRecipeBookComponent extends; the recipe book itself is not played. */
public class RecipeBookComponent {
}
