/*
 * Hides the treasure bag's tooltip image while the tool treasure loot gate is off by answering
 * getTooltipImage with an empty Optional before the bag builds one.
 */
package com.drasarex.zandercore.mixin.compat;

import com.drasarex.zandercore.config.DrasarexCompatibilityGates;

import java.util.Optional;

import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.reinforced.tools.item.TreasureBagItem", remap = false)
public abstract class TreasureBagTooltipMixin {
    @Inject(method = "getTooltipImage", at = @At("HEAD"), cancellable = true, remap = false)
    private void zandercore$hideDisabledTreasureTooltipImage(ItemStack stack,
                                                             CallbackInfoReturnable<Optional<TooltipComponent>> cir) {
        if (!DrasarexCompatibilityGates.toolTreasureLootEnabled()) {
            // An empty Optional means no image component; the tooltip's text lines are not touched
            // here.
            cir.setReturnValue(Optional.empty());
        }
    }
}
