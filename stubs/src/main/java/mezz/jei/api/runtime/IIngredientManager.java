// Stand-in for JEI, written for zandercore's calls.
package mezz.jei.api.runtime;

import java.util.Collection;

import mezz.jei.api.ingredients.IIngredientType;
import net.minecraft.world.item.ItemStack;

/** The ingredients JEI lists; plugins may add and remove some while the game runs. */
public interface IIngredientManager {
    Collection<ItemStack> getAllItemStacks();

    <V> void addIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> ingredients);

    <V> void removeIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> ingredients);
}
