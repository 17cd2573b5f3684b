// Stand-in for JEI, written for zandercore's calls.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.vanilla.IJeiAnvilRecipe;
import net.minecraft.resources.ResourceLocation;

/** JEI's own recipe types that plugins add recipes to. */
public final class RecipeTypes {
    public static final RecipeType<IJeiAnvilRecipe> ANVIL =
        new RecipeType<>(ResourceLocation.fromNamespaceAndPath("minecraft", "anvil"));

    private RecipeTypes() {
    }
}
