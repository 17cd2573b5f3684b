/*
 * Stops the socket anvil handler in the reinforced-tools events package whenever the tool gems
 * gate is off; the same gate drives the handler-package socket mixin, the mythic rune mixin and
 * SocketData.hasGems.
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
@Mixin(targets = "com.reinforced.tools.events.AnvilSocketHandler", remap = false)
public abstract class AnvilSocketHandlerMixin {
    @Inject(method = "onAnvilUpdate", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zandercore$disableSockets(AnvilUpdateEvent event, CallbackInfo ci) {
        if (!DrasarexCompatibilityGates.toolGemsEnabled()) {
            // Only the handler returns early; the anvil output stays as other listeners set it.
            ci.cancel();
        }
    }
}
