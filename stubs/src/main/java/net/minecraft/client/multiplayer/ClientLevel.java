// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

/** The client's copy of the world; recipes and registries come from the client's connection. */
public class ClientLevel extends Level {

    /** Host constructor; the server level mirrors its blocks into it (ServerLevel.clientMirror). */
    public ClientLevel() {
        super(true);
    }

    @Override
    public RecipeManager getRecipeManager() {
        return connection().getRecipeManager();
    }

    @Override
    public RegistryAccess registryAccess() {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        return connection != null ? connection.registryAccess() : super.registryAccess();
    }

    private static ClientPacketListener connection() {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) throw new IllegalStateException("The client is not connected");
        return connection;
    }
}
