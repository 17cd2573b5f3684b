// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.server.packs.resources;

/** Something rebuilt from the packs on each (re)load. */
public interface PreparableReloadListener {
    /** Host hook: the launcher reloads each listener at once, on the calling thread. */
    void reloadNow(ResourceManager manager);
}
