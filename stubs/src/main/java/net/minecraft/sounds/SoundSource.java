// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.sounds;

/** Sound categories the mod names. */
public enum SoundSource {
    BLOCKS
}
