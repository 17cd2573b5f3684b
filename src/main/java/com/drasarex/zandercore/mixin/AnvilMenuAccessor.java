/*
 * Mixin accessor that exposes the anvil menu's level-cost data slot and a setter for its repair
 * item count cost, so the template repair injection can write its own costs.
 */
package com.drasarex.zandercore.mixin;

import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.DataSlot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AnvilMenu.class)
public interface AnvilMenuAccessor {
    @Accessor("cost")
    DataSlot zandercore$getCostData();

    @Accessor("repairItemCountCost")
    void zandercore$setRepairItemCountCost(int cost);
}
