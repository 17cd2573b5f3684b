// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.item;

/** A tool material; the mod reads its mining speed. */
public interface Tier {
    float getSpeed();
}
