// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client.resources.sounds;

/** A sound to play; the stand-in plays none. */
public interface SoundInstance {
}
