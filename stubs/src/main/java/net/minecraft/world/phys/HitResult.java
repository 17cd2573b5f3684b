// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.phys;

/** Where a player's look ray hit something. */
public abstract class HitResult {
}
