/*
 * Mutes reinforced-tools fishing rod features behind two gates. The fishing passives gate makes
 * getPassive report the NONE constant, and the treasure loot gate skips adding special fishing
 * rewards to the catch. The NONE constant is looked up by reflection, since its enum type belongs
 * to the other mod and is only referenced by name.
 */
package com.drasarex.zandercore.mixin.compat;

import com.drasarex.zandercore.config.DrasarexCompatibilityGates;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.reinforced.tools.handler.FishingRodPassiveHandler", remap = false)
public abstract class FishingRodPassiveHandlerMixin {
    @Inject(method = "getPassive", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zandercore$muteFishingPassives(ItemStack stack, CallbackInfoReturnable<Object> cir) {
        if (!DrasarexCompatibilityGates.toolFishingPassivesEnabled()) {
            cir.setReturnValue(zandercore$none());
        }
    }

    @Inject(method = "addSpecialFishingRewards", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zandercore$muteSpecialTreasure(List<ItemStack> drops, RandomSource random, int rolls, CallbackInfo ci) {
        if (!DrasarexCompatibilityGates.toolTreasureLootEnabled()) {
            // The drops list is left as the caller passed it, so the ordinary catch is kept.
            ci.cancel();
        }
    }

    @Unique
    private static Object zandercore$none() {
        try {
            // Passing false only locates the class without initialising it, using the current
            // thread's context class loader.
            Class<?> enumClass = Class.forName(
                    "com.reinforced.tools.handler.FishingRodPassiveHandler$FishingRodPassive",
                    false,
                    Thread.currentThread().getContextClassLoader());
            // The raw Class cast lets Enum.valueOf accept a type known only as a wildcard.
            return Enum.valueOf((Class) enumClass, "NONE");
        } catch (Throwable ignored) {
            // Any failure to find the class or constant yields null, which then becomes
            // getPassive's return value while the gate is off.
            return null;
        }
    }
}
