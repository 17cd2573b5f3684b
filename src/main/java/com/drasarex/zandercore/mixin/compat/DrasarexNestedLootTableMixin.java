package com.drasarex.zandercore.mixin.compat;

import com.mojang.datafixers.util.Either;
import com.drasarex.zandercore.config.DrasarexCompatibilityGates;

import java.util.function.Consumer;

import net.minecraft.class_1799;
import net.minecraft.class_47;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_83;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_83.class)
public abstract class DrasarexNestedLootTableMixin {
    @Shadow
    @Final
    private Either<class_5321<class_52>, class_52> field_49429;

    @Inject(method = "method_433", at = @At("HEAD"), cancellable = true)
    private void zandercore$muteDisabledZrtTreasure(
            Consumer<class_1799> output,
            class_47 context,
            CallbackInfo callback) {
        // Only tables referenced by key can match. Inline tables yield null and run as usual.
        class_5321<class_52> key = this.field_49429.left().orElse(null);
        // Cancelling at the head yields no items from zreinforcedtools inject/ tables while tool
        // treasure loot is disabled. Every other table runs normally.
        if (key == null
                || !"zreinforcedtools".equals(key.method_29177().method_12836())
                || !key.method_29177().method_12832().startsWith("inject/")
                || DrasarexCompatibilityGates.toolTreasureLootEnabled()) {
            return;
        }
        callback.cancel();
    }
}
