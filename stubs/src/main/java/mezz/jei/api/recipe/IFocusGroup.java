// Stand-in for JEI, written for zandercore's calls.
package mezz.jei.api.recipe;

/** What the player looked up when opening the recipe. */
public interface IFocusGroup {
}
