// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.StackedContents;

/** A holder of items that can count them into a StackedContents. */
public interface StackedContentsCompatible {
    void fillStackedContents(StackedContents contents);
}
