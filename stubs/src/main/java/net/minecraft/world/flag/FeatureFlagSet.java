// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.flag;

/** The experimental features a world enables; the stand-in's world enables none beyond vanilla. */
public final class FeatureFlagSet {
    /** Host: the vanilla set. */
    public static final FeatureFlagSet VANILLA = new FeatureFlagSet();

    private FeatureFlagSet() {
    }
}
