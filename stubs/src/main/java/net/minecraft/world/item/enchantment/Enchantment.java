// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A data-driven enchantment, cut to what the mod asks: which items support it. Stand-in
 * constructor: the supported items are an item tag, as in vanilla's enchantment definitions.
 */
public final class Enchantment {
    private final TagKey<Item> supportedItems;

    public Enchantment(TagKey<Item> supportedItems) {
        this.supportedItems = supportedItems;
    }

    public boolean isSupportedItem(ItemStack stack) {
        return stack.is(supportedItems);
    }
}
