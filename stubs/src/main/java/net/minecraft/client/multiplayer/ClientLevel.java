// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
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

    /** The particle goes to the client's particle engine. */
    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        Minecraft.getInstance().particleEngine.createParticle(particle, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    private static ClientPacketListener connection() {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) throw new IllegalStateException("The client is not connected");
        return connection;
    }
}
