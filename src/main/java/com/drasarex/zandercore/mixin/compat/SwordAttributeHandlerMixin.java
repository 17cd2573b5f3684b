/*
 * Switches off reinforced-swords passives while the sword passives gate is off by cutting three
 * event handlers short. The attribute handler is stopped where it calls isV2, so the work before
 * that call still runs. The player tick handler first strips a named attack damage modifier, and
 * the knockback handler is skipped entirely.
 */
package com.drasarex.zandercore.mixin.compat;

import com.drasarex.zandercore.config.DrasarexCompatibilityGates;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.reinforced.swords.handler.SwordAttributeHandler", remap = false)
public abstract class SwordAttributeHandlerMixin {
    /**
     * Every isV2 call inside onItemAttributes matches this injection point, and the first one
     * reached ends the method, so only the code from that call onward is skipped.
     */
    @Inject(method = "onItemAttributes", at = @At(value = "INVOKE", target = "Lcom/reinforced/swords/item/ReinforcedSwordItem;isV2()Z"), cancellable = true, remap = false)
    private static void zandercore$stopBeforeV2Passives(ItemAttributeModifierEvent event, CallbackInfo ci) {
        if (!DrasarexCompatibilityGates.swordPassivesEnabled()) {
            ci.cancel();
        }
    }

    @Inject(method = "onPlayerTick", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zandercore$disableDiamondPassive(PlayerTickEvent.Post event, CallbackInfo ci) {
        if (DrasarexCompatibilityGates.swordPassivesEnabled()) {
            return;
        }
        Player player = event.getEntity();
        AttributeInstance attack = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attack != null) {
            // Removing the modifier by id every tick keeps a copy left over from when the gate was
            // on from lingering; removing an id that is not present has no effect.
            attack.removeModifier(ResourceLocation.fromNamespaceAndPath("zreinforcedswords", "diamond_v2_weakness_offset"));
        }
        // Cancel comes after the cleanup so the rest of onPlayerTick never runs while passives are
        // off.
        ci.cancel();
    }

    @Inject(method = "onKnockback", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zandercore$disableNetheritePassive(LivingKnockBackEvent event, CallbackInfo ci) {
        if (!DrasarexCompatibilityGates.swordPassivesEnabled()) {
            // Only the handler is skipped; the knockback event itself is left as other listeners
            // set it.
            ci.cancel();
        }
    }
}
