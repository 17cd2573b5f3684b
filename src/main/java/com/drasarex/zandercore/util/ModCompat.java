/*
 * Looks up items that belong to other mods by namespace and path. Each lookup first checks that
 * the mod is loaded, so an absent mod yields null or an empty list. itemsByTag reads the tag's
 * current contents from the item registry and logs every item it finds.
 */
package com.drasarex.zandercore.util;

import com.drasarex.zandercore.DrasarexCore;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.neoforged.fml.ModList;

public class ModCompat {

    /** True if the given mod is currently loaded. */
    public static boolean isLoaded(String modid) {
        return ModList.get().isLoaded(modid);
    }

    /**
     * Fetches an item from another mod.
     * Example: ModCompat.item("tconstruct", "slime_sapling");
     */
    public static Item item(String modid, String itemName) {
        // Null comes back both when the mod is absent and when it has no item of that name, so
        // callers must check for it.
        if (!isLoaded(modid)) return null;
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(modid, itemName);
        // getOptional is used rather than get, so an unknown id gives null instead of the
        // registry's default item.
        return BuiltInRegistries.ITEM.getOptional(id).orElse(null);
    }

    /**
     * Grabs all items from a tag in another mod.
     * Example: ModCompat.itemsByTag("zreinforcedtools", "sockets");
     */
    public static List<Item> itemsByTag(String modid, String tagPath) {
        // Created before the loaded check, so both exits return a list and never null.
        List<Item> result = new ArrayList<>();
        if (!isLoaded(modid)) {
            DrasarexCore.LOGGER.warn("Mod {} not loaded, skipping tag {}", modid, tagPath);
            return result;
        }

        ResourceLocation loc = ResourceLocation.fromNamespaceAndPath(modid, tagPath);
        // For itemsByTag("zreinforcedtools", "sockets") this builds the item tag key
        // zreinforcedtools:sockets.
        TagKey<Item> tag = TagKey.create(BuiltInRegistries.ITEM.key(), loc);

        DrasarexCore.LOGGER.info("Loading tag: {}", loc);
        // An unknown or unbound tag gives no entries, so the list stays empty and the summary
        // reports 0 items.
        BuiltInRegistries.ITEM.getTagOrEmpty(tag).forEach(h -> {
            result.add(h.value());
            DrasarexCore.LOGGER.info("  - Found item: {}", BuiltInRegistries.ITEM.getKey(h.value()));
        });
        DrasarexCore.LOGGER.info("Tag {} loaded with {} items", loc, result.size());

        return result;
    }
}
