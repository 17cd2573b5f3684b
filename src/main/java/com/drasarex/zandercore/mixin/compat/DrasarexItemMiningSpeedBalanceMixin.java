/*
 * Rescales the mining speed that Item.getDestroySpeed returns for items in the zreinforcedtools
 * namespace. For a tiered item with an exact per-item mining speed in the individual balance
 * config, that value wins. Otherwise the global tool mining speed percentage from the active
 * balance applies. A result of exactly 1 is left alone.
 */
package com.drasarex.zandercore.mixin.compat;

import com.drasarex.zandercore.config.DrasarexBalanceManager;
import com.drasarex.zandercore.config.DrasarexIndividualBalance;
import com.drasarex.zandercore.config.DrasarexIndividualBalanceManager;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Item.class)
public abstract class DrasarexItemMiningSpeedBalanceMixin {
    @Inject(method = "getDestroySpeed", at = @At("RETURN"), cancellable = true)
    private void zandercore$scaleMiningSpeed(ItemStack stack, BlockState state, CallbackInfoReturnable<Float> cir) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // A speed of 1 is the hand speed of a non-tool or an unsuitable block, and is left as is.
        if (id == null || !"zreinforcedtools".equals(id.getNamespace()) || cir.getReturnValue() == 1.0F) {
            return;
        }
        DrasarexIndividualBalance exact = DrasarexIndividualBalanceManager.get(id);
        if (exact.miningSpeed() != null && stack.getItem() instanceof TieredItem tiered) {
            float baseTierSpeed = tiered.getTier().getSpeed();
            // A non-positive tier speed would divide by zero or flip the sign, so that case falls
            // through to the percentage.
            if (baseTierSpeed > 0.0F) {
                // The factor is configured speed over tier speed; for example, tier speed 8 and
                // configured 12 give 1.5, so a result of 8 becomes 12.
                cir.setReturnValue(cir.getReturnValue() * (float) (exact.miningSpeed() / baseTierSpeed));
                return;
            }
        }
        // For example, 150 percent turns a speed of 8 into 12; exactly 100 returns early with the
        // value untouched.
        int percent = DrasarexBalanceManager.active().toolMiningSpeed();
        if (percent == 100) {
            return;
        }
        // Dividing by a float keeps percentages below 100 from truncating to a factor of 0.
        cir.setReturnValue(cir.getReturnValue() * (percent / 100.0F));
    }
}
