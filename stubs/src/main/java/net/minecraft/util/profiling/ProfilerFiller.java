// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.util.profiling;

/** Handed to reload listeners; the stand-in profiles nothing. */
public interface ProfilerFiller {
}
