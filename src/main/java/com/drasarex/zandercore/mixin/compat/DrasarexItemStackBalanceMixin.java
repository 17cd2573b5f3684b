package com.drasarex.zandercore.mixin.compat;

import com.drasarex.zandercore.config.DrasarexBalanceManager;
import com.drasarex.zandercore.config.DrasarexIndividualBalance;
import com.drasarex.zandercore.config.DrasarexIndividualBalanceManager;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Generic per-item balance patcher: an individual durability override wins;
 * otherwise max durability for the three known ZReinforced mods
 * (armors / tools / swords) is scaled by their per-category percentage
 * stored in DrasarexBalanceManager. Other item IDs without an individual
 * override pass through unchanged.
 */
@Mixin(ItemStack.class)
public abstract class DrasarexItemStackBalanceMixin {

    /**
     * Runs after vanilla has computed max durability, so base already reflects the item's own data
     * and only the returned value is replaced.
     */
    @Inject(method = "getMaxDamage", at = @At("RETURN"), cancellable = true)
    private void zandercore$scaleDurability(CallbackInfoReturnable<Integer> cir) {
        int base = cir.getReturnValue();
        // Zero or less means the stack takes no damage. Returning here keeps such items that way,
        // even when an override exists.
        if (base <= 0) return;

        ItemStack self = (ItemStack) (Object) this;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(self.getItem());
        if (id == null) return;

        DrasarexIndividualBalance exact = DrasarexIndividualBalanceManager.get(id);
        // A per-item override replaces the value outright and skips percentage scaling.
        if (exact.durability() != null) {
            cir.setReturnValue(exact.durability());
            return;
        }

        int percent = switch (id.getNamespace()) {
            case "zreinforcedtools"  -> DrasarexBalanceManager.active().toolDurability();
            case "zreinforcedswords" -> DrasarexBalanceManager.active().swordDurability();
            case "zreinforced_armors" -> DrasarexBalanceManager.active().armorDurability();
            default                  -> 100;
        };
        if (percent == 100) return;

        // Example: base 250 at 150 percent gives 375, and base 59 at 1 percent rounds 0.59 to 1.
        // The floor of 1 keeps the result from reaching 0.
        cir.setReturnValue(Math.max(1, Math.round(base * percent / 100.0F)));
    }
}
