// Stand-in for NeoForge, written for zandercore's calls.
package net.neoforged.fml;

import java.util.Set;

/** The ids of the mods the launcher found, read from each neoforge.mods.toml on the class path. */
public class ModList {
    private static ModList instance = new ModList(Set.of());
    private final Set<String> modIds;

    public ModList(Set<String> modIds) {
        this.modIds = Set.copyOf(modIds);
    }

    public static ModList get() {
        return instance;
    }

    public static void set(ModList list) {
        instance = list;
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }
}
