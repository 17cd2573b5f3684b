// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.phys;

/** Where a player's look ray hit something. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 getLocation() { return location; }
}
