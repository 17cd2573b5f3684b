// Stand-in for JEI, written for zandercore's calls.
package mezz.jei.api.recipe.vanilla;

/** One recipe of JEI's anvil category. */
public interface IJeiAnvilRecipe {
}
