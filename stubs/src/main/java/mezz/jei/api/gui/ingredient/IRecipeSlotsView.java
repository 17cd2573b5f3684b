// Stand-in for JEI, written for zandercore's calls.
package mezz.jei.api.gui.ingredient;

/** The laid-out slots of one recipe, as shown. */
public interface IRecipeSlotsView {
}
