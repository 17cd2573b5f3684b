// Stand-in for JEI, written for zandercore's calls.
package mezz.jei.api.runtime;

/** JEI once it runs in a world. */
public interface IJeiRuntime {
    IIngredientManager getIngredientManager();
}
