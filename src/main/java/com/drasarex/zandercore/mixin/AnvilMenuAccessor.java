package com.drasarex.zandercore.mixin;

import net.minecraft.class_1706;
import net.minecraft.class_3915;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1706.class)
public interface AnvilMenuAccessor {
    /**
     * These accessors let the anvil mixin write both costs a template repair result carries.
     */
    @Accessor("field_7770")
    class_3915 zandercore$getCostData();

    @Accessor("field_7776")
    void zandercore$setRepairItemCountCost(int cost);
}
