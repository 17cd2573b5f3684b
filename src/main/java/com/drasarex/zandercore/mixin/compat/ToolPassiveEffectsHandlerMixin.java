/*
 * Makes the reinforced-tools passive lookup return the ToolPassive NONE constant while the tool
 * passives gate is off. As in the fishing rod mixin, the constant is found by reflection each time
 * the gate forces it, because the enum type is only known by name.
 */
package com.drasarex.zandercore.mixin.compat;

import com.drasarex.zandercore.config.DrasarexCompatibilityGates;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.reinforced.tools.handler.ToolPassiveEffectsHandler", remap = false)
public abstract class ToolPassiveEffectsHandlerMixin {
    @Inject(method = "getPassive", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zandercore$muteToolPassives(ItemStack stack, CallbackInfoReturnable<Object> cir) {
        if (!DrasarexCompatibilityGates.toolPassivesEnabled()) {
            cir.setReturnValue(zandercore$none());
        }
    }

    @Unique
    private static Object zandercore$none() {
        try {
            Class<?> enumClass = Class.forName(
                    "com.reinforced.tools.handler.ToolPassiveEffectsHandler$ToolPassive",
                    false,
                    Thread.currentThread().getContextClassLoader());
            // valueOf looks the constant up by name and throws if NONE is missing.
            return Enum.valueOf((Class) enumClass, "NONE");
        } catch (Throwable ignored) {
            // On any lookup failure, getPassive returns null instead of NONE.
            return null;
        }
    }
}
