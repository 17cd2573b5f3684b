/*
 * Cancels the socket anvil handler in the reinforced-tools handler package while the tool gems
 * gate is off. It mirrors the events-package socket mixin, and @Pseudo lets the mixin load even
 * when its target class is absent.
 */
package com.drasarex.zandercore.mixin.compat;

import com.drasarex.zandercore.config.DrasarexCompatibilityGates;

import net.neoforged.neoforge.event.AnvilUpdateEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.reinforced.tools.handler.AnvilSocketHandler", remap = false)
public abstract class HandlerAnvilSocketHandlerMixin {
    @Inject(method = "onAnvilUpdate", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zandercore$disableSockets(AnvilUpdateEvent event, CallbackInfo ci) {
        if (!DrasarexCompatibilityGates.toolGemsEnabled()) {
            // Returning early leaves the anvil output as other listeners set it.
            ci.cancel();
        }
    }
}
