// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/** Taking items out of a container's list of stacks. */
public class ContainerHelper {
    /** Up to amount items split off the stack at index; EMPTY for a bad index, empty stack or amount of 0 or less. */
    public static ItemStack removeItem(List<ItemStack> stacks, int index, int amount) {
        if (index < 0 || index >= stacks.size() || stacks.get(index).isEmpty() || amount <= 0) return ItemStack.EMPTY;
        ItemStack stack = stacks.get(index);
        ItemStack taken = stack.copyWithCount(Math.min(amount, stack.getCount()));
        stack.shrink(taken.getCount());
        return taken;
    }

    /** The whole stack at index, leaving EMPTY there; EMPTY for a bad index. */
    public static ItemStack takeItem(List<ItemStack> stacks, int index) {
        return index >= 0 && index < stacks.size() ? stacks.set(index, ItemStack.EMPTY) : ItemStack.EMPTY;
    }
}
