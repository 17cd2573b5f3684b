/*
 * Holds an ordered list of result modifiers and runs them in turn over a crafted stack, each
 * modifier seeing the result left by the one before. The copy-on-write list gives apply a snapshot
 * to iterate, so a register call during a running apply does not disturb that loop. A failing
 * modifier is logged and skipped, and the chain carries on.
 */
package com.drasarex.zandercore.api.recipe;

import com.drasarex.zandercore.DrasarexCore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;

/**
 * Central registry for {@link ReinforcedCraftingResultModifier}s.
 */
public final class ReinforcedCraftingResultHooks {

    private static final List<ReinforcedCraftingResultModifier> MODIFIERS = new CopyOnWriteArrayList<>();

    private ReinforcedCraftingResultHooks() {}

    /**
     * Register a new modifier.
     * Safe to call multiple times; order is FIFO.
     */
    public static void register(ReinforcedCraftingResultModifier modifier) {
        if (modifier == null) {
            return;
        }
        MODIFIERS.add(modifier);
    }

    /**
     * Apply all registered modifiers to the supplied result stack.
     */
    public static ItemStack apply(CraftingInput input, ItemStack originalResult) {
        // Null or empty results, or an empty registry, return the very same object without calling
        // any modifier.
        if (originalResult == null || originalResult.isEmpty() || MODIFIERS.isEmpty()) {
            return originalResult;
        }

        ItemStack result = originalResult;
        for (ReinforcedCraftingResultModifier modifier : MODIFIERS) {
            try {
                ItemStack modified = modifier.modify(input, result);
                // A null or empty return is ignored, so the result can't be wiped; e.g. if A
                // returns empty, B still receives the stack A was given.
                if (modified != null && !modified.isEmpty()) {
                    result = modified;
                }
            } catch (Exception e) {
                // The exception is logged and the loop continues with the last accepted result.
                DrasarexCore.LOGGER.error("Error while applying Reinforced Crafting result modifier", e);
            }
        }
        return result;
    }
}
