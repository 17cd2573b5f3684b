// Stand-in for JEI, written for zandercore's calls.
package mezz.jei.api.ingredients;

/** One kind of ingredient JEI lists, such as item stacks. */
public interface IIngredientType<T> {
}
