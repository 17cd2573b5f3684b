package com.drasarex.zandercore.mixin.compat;

import com.drasarex.zandercore.config.DrasarexBalanceManager;
import com.drasarex.zandercore.config.DrasarexBalanceSnapshot;
import com.drasarex.zandercore.config.DrasarexIndividualBalance;
import com.drasarex.zandercore.config.DrasarexIndividualBalanceManager;
import com.drasarex.zandercore.config.DrasarexItemBalanceCatalog;
import com.drasarex.zandercore.config.DrasarexMod;

import java.util.function.BiConsumer;

import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_9285;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_1799.class)
public abstract class DrasarexItemAttributeBalanceMixin {
    /**
     * Replaces the consumer argument of both attribute-iteration methods, so every modifier is
     * balanced before the caller receives it.
     */
    @ModifyVariable(
            method = {
                    "method_60617(Lnet/minecraft/class_9274;Ljava/util/function/BiConsumer;)V",
                    "method_57354(Lnet/minecraft/class_1304;Ljava/util/function/BiConsumer;)V"
            },
            at = @At("HEAD"),
            argsOnly = true
    )
    private BiConsumer<class_6880<class_1320>, class_1322> zandercore$wrapAttributeConsumer(
            BiConsumer<class_6880<class_1320>, class_1322> original) {
        class_1799 stack = (class_1799) (Object) this;
        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        if (itemId == null) {
            return original;
        }
        // Items with no mod mapping keep the original consumer.
        DrasarexMod mod = DrasarexItemBalanceCatalog.modFor(itemId);
        if (mod == null) {
            return original;
        }
        // Lookups happen once per call, not once per modifier.
        class_9285 raw = DrasarexItemBalanceCatalog.rawModifiers(stack.method_7909());
        DrasarexBalanceSnapshot global = DrasarexBalanceManager.active();
        DrasarexIndividualBalance exact = DrasarexIndividualBalanceManager.get(itemId);
        return (attribute, modifier) -> original.accept(
                attribute,
                zandercore$balanced(attribute, modifier, raw, global, exact, mod));
    }

    private static class_1322 zandercore$balanced(
            class_6880<class_1320> attribute,
            class_1322 old,
            class_9285 raw,
            DrasarexBalanceSnapshot global,
            DrasarexIndividualBalance exact,
            DrasarexMod mod) {
        // Only a modifier whose id matches a raw entry for the same attribute is rebalanced.
        // Modifiers added elsewhere pass unchanged.
        if (!zandercore$isOriginal(raw, attribute, old)) {
            return old;
        }

        Double target = null;
        // An exact value wins over the global percent. Damage is scaled with one added and then
        // removed, e.g. 5 at 150% gives (5 + 1) * 1.5 - 1 = 8.
        if (attribute.equals(class_5134.field_23721) && (mod == DrasarexMod.TOOLS || mod == DrasarexMod.SWORDS)) {
            if (exact.attackDamage() != null) {
                target = exact.attackDamage() - 1.0D;
            } else {
                int percent = mod == DrasarexMod.TOOLS
                        ? global.toolAttackDamage()
                        : global.swordAttackDamage();
                // At 100% the target stays null, so the original modifier object is returned.
                if (percent != 100) {
                    target = (old.comp_2449() + 1.0D) * percent / 100.0D - 1.0D;
                }
            }
        } else if (attribute.equals(class_5134.field_23724) && mod == DrasarexMod.ARMORS) {
            if (exact.armor() != null) {
                target = exact.armor();
            } else if (global.armorDefense() != 100) {
                // Armor and toughness scale directly, e.g. 8 at 125% gives 10.
                target = old.comp_2449() * global.armorDefense() / 100.0D;
            }
        } else if (attribute.equals(class_5134.field_23725) && mod == DrasarexMod.ARMORS) {
            if (exact.toughness() != null) {
                target = exact.toughness();
            } else if (global.armorToughness() != 100) {
                target = old.comp_2449() * global.armorToughness() / 100.0D;
            }
        } else if (attribute.equals(class_5134.field_23718) && mod == DrasarexMod.ARMORS
                && exact.knockbackResistance() != null) {
            target = exact.knockbackResistance();
        }

        // The new modifier keeps the old first and third fields and changes only the amount.
        return target == null
                ? old
                : new class_1322(old.comp_2447(), target, old.comp_2450());
    }

    private static boolean zandercore$isOriginal(
            class_9285 raw,
            class_6880<class_1320> attribute,
            class_1322 eventModifier) {
        for (class_9285.class_9287 base : raw.comp_2393()) {
            if (base.comp_2395().equals(attribute)
                    && base.comp_2396().comp_2447().equals(eventModifier.comp_2447())) {
                return true;
            }
        }
        return false;
    }
}
