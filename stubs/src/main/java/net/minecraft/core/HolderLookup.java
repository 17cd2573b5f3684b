// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.core;

/** Only the Provider type is named by the mod; RegistryAccess implements it. */
public interface HolderLookup<T> {
    interface Provider {
    }
}
