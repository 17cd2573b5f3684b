// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.level.storage;

/** A path inside the world folder. */
public final class LevelResource {
    public static final LevelResource ROOT = new LevelResource(".");

    private final String id;

    private LevelResource(String id) {
        this.id = id;
    }

    public String getId() { return id; }

    @Override
    public String toString() { return "/" + id; }
}
