/*
 * Neutralises reinforced-swords data lookups while their gates are off. getHeart reports no heart
 * when the sword hearts gate is off, and both forgeBonus overloads report a bonus of 0 when the
 * sword forge gate is off. Each overload is named by its full descriptor because the two share a
 * name.
 */
package com.drasarex.zandercore.mixin.compat;

import com.drasarex.zandercore.config.DrasarexCompatibilityGates;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.reinforced.swords.util.SwordDataHelper", remap = false)
public abstract class SwordDataHelperMixin {
    @Inject(method = "getHeart", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zandercore$muteHearts(ItemStack stack, CallbackInfoReturnable<Object> cir) {
        if (!DrasarexCompatibilityGates.swordHeartsEnabled()) {
            // Null stands for no heart, and the stack's real data is not read.
            cir.setReturnValue(null);
        }
    }

    @Inject(method = "forgeBonus(Lnet/minecraft/world/item/ItemStack;)I", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zandercore$muteForgeStack(ItemStack stack, CallbackInfoReturnable<Integer> cir) {
        if (!DrasarexCompatibilityGates.swordForgeEnabled()) {
            // The stack overload gives 0 regardless of any forge level stored on the item.
            cir.setReturnValue(0);
        }
    }

    @Inject(method = "forgeBonus(I)I", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zandercore$muteForgeLevel(int level, CallbackInfoReturnable<Integer> cir) {
        if (!DrasarexCompatibilityGates.swordForgeEnabled()) {
            // The level overload is gated too, so a caller that converts a level directly also
            // gets 0; for example, level 5 yields 0.
            cir.setReturnValue(0);
        }
    }
}
