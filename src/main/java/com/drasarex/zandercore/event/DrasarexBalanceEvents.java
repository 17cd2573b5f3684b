/*
 * Rewrites attribute modifiers on items from Drasarex namespaces whenever a stack's modifiers are
 * computed, so in-game stats match the values DrasarexItemBalanceCatalog reports. Each modifier
 * that also appears in the item's raw modifiers gets a new amount, taken from a per-item override
 * or from the global percentage in the active snapshot. The new modifier keeps its id, operation
 * and slot.
 */
package com.drasarex.zandercore.event;

import com.drasarex.zandercore.config.DrasarexBalanceManager;
import com.drasarex.zandercore.config.DrasarexBalanceSnapshot;
import com.drasarex.zandercore.config.DrasarexIndividualBalance;
import com.drasarex.zandercore.config.DrasarexIndividualBalanceManager;
import com.drasarex.zandercore.config.DrasarexItemBalanceCatalog;
import com.drasarex.zandercore.config.DrasarexMod;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

@EventBusSubscriber(modid = "zandercore", bus = EventBusSubscriber.Bus.GAME)
public final class DrasarexBalanceEvents {
    private DrasarexBalanceEvents() {
    }

    /**
     * Lowest priority makes this listener run after listeners of higher priority, so their
     * modifiers are already present, but only modifiers matching the raw baseline are changed.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onItemAttributes(ItemAttributeModifierEvent event) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(event.getItemStack().getItem());
        DrasarexMod mod = DrasarexItemBalanceCatalog.modFor(id);
        if (id == null || mod == null) {
            return;
        }

        Item item = event.getItemStack().getItem();
        ItemAttributeModifiers raw = DrasarexItemBalanceCatalog.rawModifiers(item);
        DrasarexBalanceSnapshot global = DrasarexBalanceManager.active();
        DrasarexIndividualBalance exact = DrasarexIndividualBalanceManager.get(id);
        // Iterates over a copy because replaceModifier changes the event's own list during the
        // loop.
        List<ItemAttributeModifiers.Entry> entries = List.copyOf(event.getModifiers());

        for (ItemAttributeModifiers.Entry entry : entries) {
            AttributeModifier old = entry.modifier();
            // Modifiers added from other sources have ids that are not in the raw baseline, so
            // they are left untouched.
            if (!isOriginalModifier(raw, entry)) {
                continue;
            }
            Double target = null;
            if (entry.attribute().equals(Attributes.ATTACK_DAMAGE)
                    && (mod == DrasarexMod.TOOLS || mod == DrasarexMod.SWORDS)) {
                if (exact.attackDamage() != null) {
                    // Overrides are stated including the 1.0 base hit, as the catalog reports
                    // them, so 1.0 is subtracted to get the modifier amount.
                    target = exact.attackDamage() - 1.0D;
                } else {
                    int percent = mod == DrasarexMod.TOOLS ? global.toolAttackDamage() : global.swordAttackDamage();
                    if (percent != 100) {
                        // Scaling applies to the whole hit, including the 1.0 base. An old amount
                        // of 5.0 at 150 percent gives (6.0 * 1.5) - 1.0 = 8.0, which matches the
                        // catalog's effective value of 9.0.
                        target = ((old.amount() + 1.0D) * percent / 100.0D) - 1.0D;
                    }
                }
            } else if (entry.attribute().equals(Attributes.ARMOR) && mod == DrasarexMod.ARMORS) {
                if (exact.armor() != null) {
                    target = exact.armor();
                } else if (global.armorDefense() != 100) {
                    // Armor scales directly, with no base offset: 6.0 at 50 percent gives 3.0.
                    target = old.amount() * global.armorDefense() / 100.0D;
                }
            } else if (entry.attribute().equals(Attributes.ARMOR_TOUGHNESS) && mod == DrasarexMod.ARMORS) {
                if (exact.toughness() != null) {
                    target = exact.toughness();
                } else if (global.armorToughness() != 100) {
                    target = old.amount() * global.armorToughness() / 100.0D;
                }
            } else if (entry.attribute().equals(Attributes.KNOCKBACK_RESISTANCE) && mod == DrasarexMod.ARMORS
                    && exact.knockbackResistance() != null) {
                // Knockback resistance has no global percentage, so only an individual override
                // changes it.
                target = exact.knockbackResistance();
            }
            // A null target means neither an override nor a non-100 percentage applies, so the
            // modifier stays as it is.
            if (target == null) {
                continue;
            }
            event.replaceModifier(
                    entry.attribute(),
                    new AttributeModifier(old.id(), target, old.operation()),
                    entry.slot());
        }
    }

    /**
     * Matches by attribute and modifier id only, because the amount may already have been changed.
     */
    private static boolean isOriginalModifier(ItemAttributeModifiers raw, ItemAttributeModifiers.Entry eventEntry) {
        for (ItemAttributeModifiers.Entry base : raw.modifiers()) {
            if (base.attribute().equals(eventEntry.attribute())
                    && base.modifier().id().equals(eventEntry.modifier().id())) {
                return true;
            }
        }
        return false;
    }
}
