// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Counts the items at hand, item by item, for the recipe book to match recipes against. */
public class StackedContents {
    private final Map<Item, Integer> contents = new HashMap<>();

    public void accountStack(ItemStack stack) {
        if (!stack.isEmpty()) contents.merge(stack.getItem(), stack.getCount(), Integer::sum);
    }
}
