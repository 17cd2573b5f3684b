package com.drasarex.zandercore.api.recipe;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;

/**
 * Functional hook that allows external mods to alter the result stack produced
 * by DrasarexCore's Reinforced Crafting workflows.
 *
 * Modifiers are executed in the same order they were
 * registered via {@link ReinforcedCraftingResultHooks#register(ReinforcedCraftingResultModifier)}.
 *
 * The passed {@link ItemStack} may be mutated in-place or replaced with a new
 * stack. A null or empty return keeps the current result.
 */
@FunctionalInterface
public interface ReinforcedCraftingResultModifier {
    /**
     * @param input         The crafting input grid
     * @param currentResult The current result stack.
     *                      Implementations may mutate this stack or return a new one.
     * @return The stack that should be used as the result.
     */
    ItemStack modify(CraftingInput input, ItemStack currentResult);
}
