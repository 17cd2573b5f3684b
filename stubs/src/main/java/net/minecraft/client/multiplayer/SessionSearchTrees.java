// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * The connection's search indexes for the creative tabs: per key, each listed stack with the
 * lower-case texts it is found by (its tooltip lines, or its tag ids).
 */
public class SessionSearchTrees {
    private final Map<Key, List<Entry>> trees = new HashMap<>();

    /** Indexes the stacks by their tooltip lines, built as the game builds a tooltip. */
    public void updateCreativeTooltips(HolderLookup.Provider registries, List<ItemStack> items, Key key) {
        Item.TooltipContext context = Item.TooltipContext.of(registries);
        List<Entry> entries = new ArrayList<>();
        for (ItemStack stack : items) {
            List<String> texts = new ArrayList<>();
            for (Component line : stack.getTooltipLines(context, null, TooltipFlag.NORMAL)) {
                texts.add(line.getString().trim().toLowerCase(Locale.ROOT));
            }
            entries.add(new Entry(stack, texts));
        }
        trees.put(key, entries);
    }

    /** Indexes the stacks by the ids of their item tags. */
    public void updateCreativeTags(List<ItemStack> items, Key key) {
        List<Entry> entries = new ArrayList<>();
        for (ItemStack stack : items) {
            entries.add(new Entry(stack, stack.getTags().map(tag -> tag.location().toString()).toList()));
        }
        trees.put(key, entries);
    }

    /** Host: the stacks of the key's index with a text containing the query (any case), in order. */
    public List<ItemStack> search(Key key, String query) {
        String q = query.toLowerCase(Locale.ROOT);
        List<ItemStack> found = new ArrayList<>();
        for (Entry entry : trees.getOrDefault(key, List.of())) {
            if (entry.texts.stream().anyMatch(text -> text.contains(q))) found.add(entry.stack);
        }
        return found;
    }

    /** Names one search index. */
    public static class Key {
    }

    private record Entry(ItemStack stack, List<String> texts) {
    }
}
