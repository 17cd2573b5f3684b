// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.server.level;

import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** The server's level. Block changes are mirrored to the client's level when one is attached. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    /** Host link: the client's level, which receives every block change (the game's block update packets). */
    @Nullable
    public Level clientMirror;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public RecipeManager getRecipeManager() {
        return server.getRecipeManager();
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        boolean changed = super.setBlock(pos, state, flags);
        if (changed && clientMirror != null) clientMirror.setBlock(pos, state, flags);
        return changed;
    }

    /** Host hook (the chunks a joining client receives): the client's level takes every block, then mirrors the changes. */
    public void attachClient(Level client) {
        clientMirror = client;
        blocks.forEach((pos, state) -> client.setBlock(pos, state, 3));
    }

    /** One tick: game time advances. */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
    }

}
