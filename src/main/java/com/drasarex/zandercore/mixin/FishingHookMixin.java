/*
 * Wraps the drop list returned by the loot table call inside the hook's targeted method so
 * FishingLootEvents listeners can edit it first. Listeners run only when the hook's player is
 * non-null and player.method_37908().method_8608() is false.
 */
package com.drasarex.zandercore.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.drasarex.zandercore.api.event.FishingLootEvents;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.class_1536;
import net.minecraft.class_1657;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_1536.class)
public abstract class FishingHookMixin {
    @ModifyExpressionValue(
            method = "method_6957",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_52;method_51878(Lnet/minecraft/class_8567;)Lit/unimi/dsi/fastutil/objects/ObjectArrayList;"
            )
    )
    private ObjectArrayList<class_1799> zandercore$modifyFishingLoot(
            ObjectArrayList<class_1799> drops,
            class_1799 rod) {
        class_1536 hook = (class_1536) (Object) this;
        class_1657 player = hook.method_6947();
        if (player != null && !player.method_37908().method_8608()) {
            FishingLootEvents.MODIFY.invoker().modify(player, hook, rod, drops);
        }
        // The same list object is returned, so the hook goes on to use whatever the listeners
        // changed in place.
        return drops;
    }
}
