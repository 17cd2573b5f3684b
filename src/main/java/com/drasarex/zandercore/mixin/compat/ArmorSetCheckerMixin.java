/*
 * Makes the reinforced-armors set check report no complete armor set while the armor blessings
 * gate is off, so callers of getCompleteArmorSet see null.
 */
package com.drasarex.zandercore.mixin.compat;

import com.drasarex.zandercore.config.DrasarexCompatibilityGates;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.drasarex.zreinforcedarmors.blessing.ArmorSetChecker", remap = false)
public abstract class ArmorSetCheckerMixin {
    @Inject(method = "getCompleteArmorSet", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zandercore$disableBlessings(Player player, CallbackInfoReturnable<Object> cir) {
        if (!DrasarexCompatibilityGates.armorsBlessingsEnabled()) {
            // The return type is taken as Object because the real set type belongs to the other
            // mod; null is returned before the original check runs, so the player's armor is not
            // inspected.
            cir.setReturnValue(null);
        }
    }
}
