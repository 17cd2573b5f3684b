/*
 * Holds one process-wide, unsaved flag that hides the pinned-recipe panels; getButtonKey returns
 * the translation key for what the next toggle will do.
 */
package com.drasarex.zandercore.client;

// ══════════════════════════════════════════════════════════════════════════════
// ESTADO GLOBAL - Visibilidad de panels de recetas fijadas
// ══════════════════════════════════════════════════════════════════════════════

public class RecipeVisibilityState {

    /**
     * Starts false, so panels show until the first toggle.
     */
    private static boolean hidden = false;

    public static boolean areRecipesHidden() {
        return hidden;
    }

    public static void toggleVisibility() {
        hidden = !hidden;
    }

    public static String getButtonKey() {
        return hidden
                ? "screen.zandercore.pinned_recipes.toggle_show"
                : "screen.zandercore.pinned_recipes.toggle_hide";
    }
}
