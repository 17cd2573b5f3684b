// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Plays nothing. */
public class SoundManager {
    public void play(SoundInstance sound) {}
}
