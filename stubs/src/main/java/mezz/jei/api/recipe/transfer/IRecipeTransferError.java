// Stand-in for JEI, written for zandercore's calls.
package mezz.jei.api.recipe.transfer;

/** Why a recipe cannot be moved into the open menu; the "+" button does nothing then. */
public interface IRecipeTransferError {
}
