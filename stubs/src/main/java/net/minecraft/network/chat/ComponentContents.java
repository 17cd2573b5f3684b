// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.network.chat;

/** What a component holds before its siblings: plain text or a translation. */
public interface ComponentContents {
}
