// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound id. Nothing is played. */
public final class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
        return new SoundEvent(location);
    }

    @Override
    public String toString() { return "SoundEvent[" + location + "]"; }
}
