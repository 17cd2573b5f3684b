/*
 * Makes SocketData report that it holds no gems while the tool gems gate is off, so every hasGems
 * caller treats the tool as unsocketed.
 */
package com.drasarex.zandercore.mixin.compat;

import com.drasarex.zandercore.config.DrasarexCompatibilityGates;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.reinforced.tools.component.SocketData", remap = false)
public abstract class SocketDataMixin {
    @Inject(method = "hasGems", at = @At("HEAD"), cancellable = true, remap = false)
    private void zandercore$muteGems(CallbackInfoReturnable<Boolean> cir) {
        if (!DrasarexCompatibilityGates.toolGemsEnabled()) {
            // The stored socket contents are not changed here; once the gate is on again, hasGems
            // runs its own check.
            cir.setReturnValue(false);
        }
    }
}
