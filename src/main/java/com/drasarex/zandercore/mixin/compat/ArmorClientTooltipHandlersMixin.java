/*
 * Skips the item tooltip callback of five reinforced-armors client tooltip handlers, covering the
 * iron, gold and diamond blessing tooltips and the gold and diamond attribute tooltips. One
 * injection is applied to every listed target, so each must have a static onItemTooltip that takes
 * an ItemTooltipEvent.
 */
package com.drasarex.zandercore.mixin.compat;

import com.drasarex.zandercore.config.DrasarexCompatibilityGates;

import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = {
        "com.drasarex.zreinforcedarmors.client.tooltip.IronBlessToolTooltipHandler",
        "com.drasarex.zreinforcedarmors.client.tooltip.GoldBlessToolTooltipHandler",
        "com.drasarex.zreinforcedarmors.client.tooltip.DiamondBlessToolTooltipHandler",
        "com.drasarex.zreinforcedarmors.client.tooltip.GoldAttributeTooltipHandler",
        "com.drasarex.zreinforcedarmors.client.tooltip.DiamondAttributeTooltipHandler"
}, remap = false)
public abstract class ArmorClientTooltipHandlersMixin {
    @Inject(method = "onItemTooltip", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zandercore$hideDisabledArmorAbilityTooltips(ItemTooltipEvent event, CallbackInfo ci) {
        // Only cancelled when both blessings and boosters are disabled.
        if (!DrasarexCompatibilityGates.armorsBlessingsEnabled() && !DrasarexCompatibilityGates.armorsBoostersEnabled()) {
            // With either gate still on, the handlers run in full, so their lines can still show
            // for whichever of the two features is disabled.
            ci.cancel();
        }
    }
}
