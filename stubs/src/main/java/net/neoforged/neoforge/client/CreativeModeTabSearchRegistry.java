// Stand-in for NeoForge, written for zandercore's calls.
package net.neoforged.neoforge.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.multiplayer.SessionSearchTrees;
import net.minecraft.world.item.CreativeModeTab;

/** The search index keys of each creative tab that has a search bar: one by name, one by tag. */
public final class CreativeModeTabSearchRegistry {
    private static final Map<CreativeModeTab, SessionSearchTrees.Key> NAME_KEYS = new HashMap<>();
    private static final Map<CreativeModeTab, SessionSearchTrees.Key> TAG_KEYS = new HashMap<>();

    private CreativeModeTabSearchRegistry() {
    }

    public static SessionSearchTrees.Key getNameSearchKey(CreativeModeTab tab) {
        return NAME_KEYS.computeIfAbsent(tab, t -> new SessionSearchTrees.Key());
    }

    public static SessionSearchTrees.Key getTagSearchKey(CreativeModeTab tab) {
        return TAG_KEYS.computeIfAbsent(tab, t -> new SessionSearchTrees.Key());
    }
}
