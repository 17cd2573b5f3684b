// Stand-in for NeoForge, written for zandercore's calls.
package net.neoforged.neoforge.common.crafting;

import java.util.stream.Stream;
import net.minecraft.world.item.ItemStack;

/** An ingredient with its own matching rule, carried by an Ingredient. */
public interface ICustomIngredient {
    boolean test(ItemStack stack);

    Stream<ItemStack> getItems();
}
