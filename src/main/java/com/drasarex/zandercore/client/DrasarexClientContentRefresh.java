/*
 * Rebuilds the client's creative tab contents and their search indexes whenever the active config
 * changes, and asks the JEI plugin to refresh visibility when JEI is loaded. init registers a
 * config listener once, and that listener calls refresh. refresh queues the work onto the client
 * thread. There, rebuildCreativeTabs fills each tab using the current player's permissions and
 * registries, then rewrites the name and tag search entries for every tab that has a search bar.
 */
package com.drasarex.zandercore.client;

import com.drasarex.zandercore.DrasarexCore;
import com.drasarex.zandercore.compat.jei.DrasarexCoreJeiPlugin;
import com.drasarex.zandercore.config.DrasarexConfigManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.SessionSearchTrees;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.CreativeModeTabSearchRegistry;

public final class DrasarexClientContentRefresh {
    /**
     * Guards init so the config listener is added only once; it is never reset.
     */
    private static boolean initialized;

    private DrasarexClientContentRefresh() {}

    /**
     * synchronized together with the flag means repeated or concurrent calls register a single
     * listener.
     */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        DrasarexConfigManager.addActiveListener(snapshot -> refresh());
    }

    public static void refresh() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) {
            return;
        }
        // Config listeners may fire on any thread, so the rebuild is queued onto the client thread
        // instead of running in the caller.
        mc.execute(() -> {
            rebuildCreativeTabs(mc);
            if (ModList.get().isLoaded("jei")) {
                // A failure here is only logged at debug level, and the tab rebuild has already
                // finished by this point.
                try {
                    DrasarexCoreJeiPlugin.refreshRuntimeVisibility();
                } catch (Throwable t) {
                    DrasarexCore.LOGGER.debug("Could not refresh JEI visibility yet", t);
                }
            }
        });
    }

    private static void rebuildCreativeTabs(Minecraft mc) {
        // With no player or connection, for example on the title screen, there is nothing to
        // rebuild and only the JEI step runs.
        if (mc.player == null || mc.getConnection() == null) {
            return;
        }

        // Operator-only items are shown only when the player may use game-master blocks and the
        // operator tab option is on, as both must be true.
        boolean hasPermissions = mc.player.canUseGameMasterBlocks() && mc.options.operatorItemsTab().get();
        RegistryAccess registries = mc.player.level().registryAccess();
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(
                mc.player.connection.enabledFeatures(), hasPermissions, registries);

        // Category tabs are built in a first pass and every other tab type in a second, so later
        // tabs see category contents already populated.
        CreativeModeTabs.allTabs().stream()
                .filter(tab -> tab.getType() == CreativeModeTab.Type.CATEGORY)
                .forEach(tab -> tab.buildContents(parameters));
        CreativeModeTabs.allTabs().stream()
                .filter(tab -> tab.getType() != CreativeModeTab.Type.CATEGORY)
                .forEach(tab -> tab.buildContents(parameters));

        SessionSearchTrees searchTrees = mc.getConnection().searchTrees();
        for (CreativeModeTab tab : CreativeModeTabs.allTabs()) {
            if (!tab.hasSearchBar()) {
                continue;
            }
            // Takes a snapshot of the display items so both search updates below get the same
            // list.
            List<ItemStack> items = List.copyOf(tab.getDisplayItems());
            searchTrees.updateCreativeTooltips(registries, items, CreativeModeTabSearchRegistry.getNameSearchKey(tab));
            searchTrees.updateCreativeTags(items, CreativeModeTabSearchRegistry.getTagSearchKey(tab));
        }
    }
}
