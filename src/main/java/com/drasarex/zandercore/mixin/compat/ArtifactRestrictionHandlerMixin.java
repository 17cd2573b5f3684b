/*
 * Filters the artifact that reinforced-armors reports as active for a player, after the original
 * lookup has returned. An item from the zreinforced_armors namespace whose registry path contains
 * totem or booster is replaced by the empty stack when its matching gate is off. Anything else
 * passes through.
 */
package com.drasarex.zandercore.mixin.compat;

import com.drasarex.zandercore.config.DrasarexCompatibilityGates;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.drasarex.zreinforcedarmors.curios.ArtifactRestrictionHandler", remap = false)
public abstract class ArtifactRestrictionHandlerMixin {
    @Inject(method = "getActiveArtifact", at = @At("RETURN"), cancellable = true, remap = false)
    private static void zandercore$filterDisabledArtifacts(Player player, CallbackInfoReturnable<ItemStack> cir) {
        ItemStack stack = cir.getReturnValue();
        // There is nothing to filter when the lookup found no artifact.
        if (stack == null || stack.isEmpty()) {
            return;
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Only this mod's own items are gated; an artifact from any other namespace is kept.
        if (id == null || !"zreinforced_armors".equals(id.getNamespace())) {
            return;
        }
        String path = id.getPath();
        if (path.contains("totem") && !DrasarexCompatibilityGates.armorsTotemsEnabled()) {
            cir.setReturnValue(ItemStack.EMPTY);
        }
        // The two checks are independent, so a path holding both words, such as totem_booster, is
        // emptied if either gate is off.
        if (path.contains("booster") && !DrasarexCompatibilityGates.armorsBoostersEnabled()) {
            cir.setReturnValue(ItemStack.EMPTY);
        }
    }
}
