// Stand-in for JEI, written for zandercore's calls.
package mezz.jei.api.recipe.transfer;

public interface IRecipeTransferHandlerHelper {
    IRecipeTransferError createInternalError();
}
