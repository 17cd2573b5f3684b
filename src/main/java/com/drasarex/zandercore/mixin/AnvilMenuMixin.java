/*
 * Injects at the head of the targeted menu method so a result from AnvilRepairHandler can take the
 * place of the original computation. When the handler returns a result for the items in slots 0
 * and 1, the output goes into slot 2, the material and level costs are written through the
 * accessor, and the original method is cancelled.
 */
package com.drasarex.zandercore.mixin;

import com.drasarex.zandercore.event.AnvilRepairHandler;

import net.minecraft.class_1706;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1706.class)
public abstract class AnvilMenuMixin {
    @Inject(method = "method_24928", at = @At("HEAD"), cancellable = true)
    private void zandercore$applyTemplateRepair(CallbackInfo callback) {
        class_1706 menu = (class_1706) (Object) this;
        // Slots: 0 = input, 1 = additional, 2 = result
        AnvilRepairHandler.RepairResult result = AnvilRepairHandler.tryCreateResult(
                menu.method_7611(0).method_7677(),
                menu.method_7611(1).method_7677());
        // A null result means the handler does not apply, so returning without cancelling lets the
        // original method run unchanged.
        if (result == null) {
            return;
        }
        menu.method_7611(2).method_7673(result.output());
        AnvilMenuAccessor accessor = (AnvilMenuAccessor) this;
        accessor.zandercore$setRepairItemCountCost(result.materialCost());
        accessor.zandercore$getCostData().method_17404(result.levelCost());
        menu.method_7623();
        // Cancelling only after the output and costs are set keeps the original method from
        // overwriting them.
        callback.cancel();
    }
}
