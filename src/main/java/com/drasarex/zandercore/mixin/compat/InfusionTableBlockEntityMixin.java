/*
 * Blocks the reinforced-tools infusion table from performing an infusion while the infusion table
 * gate is off; unlike the handler mixins, it targets an instance method of the block entity.
 */
package com.drasarex.zandercore.mixin.compat;

import com.drasarex.zandercore.config.DrasarexCompatibilityGates;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.reinforced.tools.blockentity.InfusionTableBlockEntity", remap = false)
public abstract class InfusionTableBlockEntityMixin {
    @Inject(method = "performInfusion", at = @At("HEAD"), cancellable = true, remap = false)
    private void zandercore$disableInfusion(Player player, CallbackInfo ci) {
        if (!DrasarexCompatibilityGates.toolInfusionTableEnabled()) {
            // Cancelled at HEAD, so performInfusion changes neither the table nor the player.
            ci.cancel();
        }
    }
}
