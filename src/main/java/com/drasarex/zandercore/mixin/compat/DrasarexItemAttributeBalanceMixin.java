/*
 * Rebalances the attribute modifiers an item stack reports through either forEachModifier
 * overload, for items the balance catalog maps to a DrasarexMod. At the head of the call, the
 * consumer argument is replaced by a wrapper that rewrites each modifier before passing it on.
 * Only modifiers whose attribute and id match the item's raw catalog modifiers are changed. A
 * per-item exact value takes priority over the active global percentage, and a percentage of 100
 * leaves the amount as it is.
 */
package com.drasarex.zandercore.mixin.compat;

import com.drasarex.zandercore.config.DrasarexBalanceManager;
import com.drasarex.zandercore.config.DrasarexBalanceSnapshot;
import com.drasarex.zandercore.config.DrasarexIndividualBalance;
import com.drasarex.zandercore.config.DrasarexIndividualBalanceManager;
import com.drasarex.zandercore.config.DrasarexItemBalanceCatalog;
import com.drasarex.zandercore.config.DrasarexMod;

import java.util.function.BiConsumer;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.component.ItemAttributeModifiers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(ItemStack.class)
public abstract class DrasarexItemAttributeBalanceMixin {
    @ModifyVariable(
            method = {
                    "forEachModifier(Lnet/minecraft/world/entity/EquipmentSlotGroup;Ljava/util/function/BiConsumer;)V",
                    "forEachModifier(Lnet/minecraft/world/entity/EquipmentSlot;Ljava/util/function/BiConsumer;)V"
            },
            at = @At("HEAD"),
            argsOnly = true
    )
    private BiConsumer<Holder<Attribute>, AttributeModifier> zandercore$wrapAttributeConsumer(
            BiConsumer<Holder<Attribute>, AttributeModifier> original) {
        ItemStack stack = (ItemStack) (Object) this;
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (itemId == null) {
            return original;
        }
        DrasarexMod mod = DrasarexItemBalanceCatalog.modFor(itemId);
        if (mod == null) {
            return original;
        }
        // The raw modifiers, the global snapshot and the individual balance are read once when the
        // wrapper is built, so every modifier in this iteration sees the same settings.
        ItemAttributeModifiers raw = DrasarexItemBalanceCatalog.rawModifiers(stack.getItem());
        DrasarexBalanceSnapshot global = DrasarexBalanceManager.active();
        DrasarexIndividualBalance exact = DrasarexIndividualBalanceManager.get(itemId);
        return (attribute, modifier) -> original.accept(
                attribute,
                zandercore$balanced(attribute, modifier, raw, global, exact, mod));
    }

    /**
     * Returns a new modifier with the same id and operation but a new amount, or old itself when
     * no rule sets a target.
     */
    private static AttributeModifier zandercore$balanced(
            Holder<Attribute> attribute,
            AttributeModifier old,
            ItemAttributeModifiers raw,
            DrasarexBalanceSnapshot global,
            DrasarexIndividualBalance exact,
            DrasarexMod mod) {
        if (!zandercore$isOriginal(raw, attribute, old)) {
            return old;
        }

        Double target = null;
        if (attribute.equals(Attributes.ATTACK_DAMAGE) && (mod == DrasarexMod.TOOLS || mod == DrasarexMod.SWORDS)) {
            if (exact.attackDamage() != null) {
                // The exact value is offset by 1.0 before being used as the amount, so an exact
                // attackDamage of 7 gives 6.
                target = exact.attackDamage() - 1.0D;
            } else {
                int percent = mod == DrasarexMod.TOOLS
                        ? global.toolAttackDamage()
                        : global.swordAttackDamage();
                if (percent != 100) {
                    // The percentage scales amount plus 1 and then removes the 1 again. For
                    // example, an amount of 5 at 150 percent gives (5 + 1) * 150 / 100 - 1 = 8.
                    target = (old.amount() + 1.0D) * percent / 100.0D - 1.0D;
                }
            }
        } else if (attribute.equals(Attributes.ARMOR) && mod == DrasarexMod.ARMORS) {
            if (exact.armor() != null) {
                target = exact.armor();
            } else if (global.armorDefense() != 100) {
                // Armor scales the amount directly, so 6 armor at 50 percent gives 3.
                target = old.amount() * global.armorDefense() / 100.0D;
            }
        } else if (attribute.equals(Attributes.ARMOR_TOUGHNESS) && mod == DrasarexMod.ARMORS) {
            if (exact.toughness() != null) {
                target = exact.toughness();
            } else if (global.armorToughness() != 100) {
                target = old.amount() * global.armorToughness() / 100.0D;
            }
        } else if (attribute.equals(Attributes.KNOCKBACK_RESISTANCE) && mod == DrasarexMod.ARMORS
                && exact.knockbackResistance() != null) {
            target = exact.knockbackResistance();
        }

        return target == null
                ? old
                : new AttributeModifier(old.id(), target, old.operation());
    }

    private static boolean zandercore$isOriginal(
            ItemAttributeModifiers raw,
            Holder<Attribute> attribute,
            AttributeModifier modifier) {
        // Matching is by attribute holder and modifier id, never by amount. A modifier whose id is
        // not in the raw list is passed on unchanged.
        for (ItemAttributeModifiers.Entry base : raw.modifiers()) {
            if (base.attribute().equals(attribute)
                    && base.modifier().id().equals(modifier.id())) {
                return true;
            }
        }
        return false;
    }
}
