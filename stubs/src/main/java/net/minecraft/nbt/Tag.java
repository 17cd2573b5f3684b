// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.nbt;

/** A value that a CompoundTag or ListTag holds, with its NBT type id (8 string, 9 list). */
public interface Tag {
    byte getId();
}
