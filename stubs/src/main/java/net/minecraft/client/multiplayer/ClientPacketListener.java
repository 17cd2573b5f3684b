// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.crafting.RecipeManager;

/** The client's connection: holds the client's recipes and registries. */
public class ClientPacketListener {
    private final RecipeManager recipeManager;
    private final RegistryAccess registryAccess;
    private final SessionSearchTrees searchTrees = new SessionSearchTrees();

    /** Host constructor. */
    public ClientPacketListener(RecipeManager recipeManager, RegistryAccess registryAccess) {
        this.recipeManager = recipeManager;
        this.registryAccess = registryAccess;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public SessionSearchTrees searchTrees() {
        return searchTrees;
    }

    /**
     * A fixed set, unlike the game, which uses the features the server sent.
     */
    public net.minecraft.world.flag.FeatureFlagSet enabledFeatures() {
        return net.minecraft.world.flag.FeatureFlagSet.VANILLA;
    }
}
