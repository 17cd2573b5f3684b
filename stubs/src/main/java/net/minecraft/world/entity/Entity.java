// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

/** Something with a position in a level. No movement or physics is simulated. */
public abstract class Entity {
    private final Level level;
    protected UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private boolean noGravity;

    protected Entity(Level level) {
        this.level = level;
    }

    public Level level() { return level; }

    public UUID getUUID() { return uuid; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    @Nullable
    public MinecraftServer getServer() {
        return level == null ? null : level.getServer();
    }

    /**
     * Gives the class's simple name as a literal, where the game's gives the custom name or the
     * entity type's name.
     */
    public Component getName() {
        return Component.literal(getClass().getSimpleName());
    }

    public int getPermissionLevel() {
        return 0;
    }

    public boolean hasPermissions(int level) {
        return getPermissionLevel() >= level;
    }
}
