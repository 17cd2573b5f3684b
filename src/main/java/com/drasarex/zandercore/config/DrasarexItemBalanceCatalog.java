/*
 * Builds the list of equipment items for each Drasarex mod and reports their stats in three forms:
 * the base stats read from the item's default components, the stats after global percentage
 * scaling, and the final stats after per-item overrides. items filters the item registry by
 * namespace and isEquipment. supports and base read attributes through rawAttribute, which sums
 * ADD_VALUE modifiers from rawModifiers. effectiveWithoutIndividual multiplies base by a
 * percentage taken from DrasarexBalanceManager.active(), and effective lets a value from
 * DrasarexIndividualBalanceManager take precedence over that result.
 */
package com.drasarex.zandercore.config;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public final class DrasarexItemBalanceCatalog {
    private DrasarexItemBalanceCatalog() {
    }

    /**
     * Each stat is resolved by an exhaustive switch in supports, base, effectiveWithoutIndividual
     * and effective, so a new constant must be handled in all four.
     */
    public enum Stat {
        ATTACK_DAMAGE,
        MINING_SPEED,
        ARMOR,
        TOUGHNESS,
        KNOCKBACK_RESISTANCE,
        DURABILITY
    }

    /**
     * Keeps only items whose registry namespace equals the mod's id and that pass isEquipment for
     * that mod. Sorting by path gives a stable alphabetical order, because every id in the list
     * shares one namespace.
     */
    public static List<ResourceLocation> items(DrasarexMod mod) {
        List<ResourceLocation> result = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            if (id != null && id.getNamespace().equals(mod.modId()) && isEquipment(item, mod)) {
                result.add(id);
            }
        }
        result.sort(Comparator.comparing(ResourceLocation::getPath));
        return result;
    }

    /**
     * A stat is supported only when the item declares it. That means an ADD_VALUE modifier for the
     * attribute stats, being a tiered item for mining speed, or a positive maximum damage for
     * durability. A declared modifier that sums to 0.0 still counts as supported.
     */
    public static boolean supports(ResourceLocation id, Stat stat) {
        Item item = BuiltInRegistries.ITEM.get(id);
        if (item == null) {
            return false;
        }
        return switch (stat) {
            case ATTACK_DAMAGE -> rawAttribute(item, Attributes.ATTACK_DAMAGE) != null;
            case MINING_SPEED -> item instanceof TieredItem;
            case ARMOR -> rawAttribute(item, Attributes.ARMOR) != null;
            case TOUGHNESS -> rawAttribute(item, Attributes.ARMOR_TOUGHNESS) != null;
            case KNOCKBACK_RESISTANCE -> rawAttribute(item, Attributes.KNOCKBACK_RESISTANCE) != null;
            case DURABILITY -> baseDurability(item) > 0;
        };
    }

    /**
     * Returns 0 for an unknown id and for any stat the item lacks, except attack damage, which
     * always reports at least 1.0.
     */
    public static double base(ResourceLocation id, Stat stat) {
        Item item = BuiltInRegistries.ITEM.get(id);
        if (item == null) {
            return 0;
        }
        return switch (stat) {
            // Attack damage is reported including the 1.0 base hit, so a summed modifier of 5.0
            // reports 6.0. DrasarexBalanceEvents undoes this by subtracting 1.0.
            case ATTACK_DAMAGE -> 1.0D + valueOrZero(rawAttribute(item, Attributes.ATTACK_DAMAGE));
            case MINING_SPEED -> item instanceof TieredItem tiered ? tiered.getTier().getSpeed() : 0.0D;
            case ARMOR -> valueOrZero(rawAttribute(item, Attributes.ARMOR));
            case TOUGHNESS -> valueOrZero(rawAttribute(item, Attributes.ARMOR_TOUGHNESS));
            case KNOCKBACK_RESISTANCE -> valueOrZero(rawAttribute(item, Attributes.KNOCKBACK_RESISTANCE));
            case DURABILITY -> baseDurability(item);
        };
    }

    /**
     * Scales base by a whole percentage chosen from the active snapshot for the item's mod. Stats
     * not tied to that mod use 100 and stay unchanged, and knockback resistance always uses 100.
     * Example: a sword with base attack 6.0 and swordAttackDamage 150 yields 6.0 * 150 / 100 =
     * 9.0. An id outside every Drasarex namespace returns base unscaled.
     */
    public static double effectiveWithoutIndividual(ResourceLocation id, Stat stat) {
        double base = base(id, stat);
        DrasarexMod mod = modFor(id);
        if (mod == null) {
            return base;
        }
        DrasarexBalanceSnapshot snapshot = DrasarexBalanceManager.active();
        int scale = switch (stat) {
            case ATTACK_DAMAGE -> mod == DrasarexMod.TOOLS
                    ? snapshot.toolAttackDamage()
                    : mod == DrasarexMod.SWORDS ? snapshot.swordAttackDamage() : 100;
            case MINING_SPEED -> mod == DrasarexMod.TOOLS ? snapshot.toolMiningSpeed() : 100;
            case ARMOR -> mod == DrasarexMod.ARMORS ? snapshot.armorDefense() : 100;
            case TOUGHNESS -> mod == DrasarexMod.ARMORS ? snapshot.armorToughness() : 100;
            case KNOCKBACK_RESISTANCE -> 100;
            // This switch is exhaustive over DrasarexMod, so a new constant must be handled here and
            // in isEquipment before it compiles.
            case DURABILITY -> switch (mod) {
                case TOOLS -> snapshot.toolDurability();
                case ARMORS -> snapshot.armorDurability();
                case SWORDS -> snapshot.swordDurability();
            };
        };
        return base * scale / 100.0D;
    }

    /**
     * An individual override, when set, is returned as it is and replaces the scaled value rather
     * than being scaled itself. Durability is stored as a whole number and is widened to double
     * here.
     */
    public static double effective(ResourceLocation id, Stat stat) {
        DrasarexIndividualBalance individual = DrasarexIndividualBalanceManager.get(id);
        Double override = switch (stat) {
            case ATTACK_DAMAGE -> individual.attackDamage();
            case MINING_SPEED -> individual.miningSpeed();
            case ARMOR -> individual.armor();
            case TOUGHNESS -> individual.toughness();
            case KNOCKBACK_RESISTANCE -> individual.knockbackResistance();
            case DURABILITY -> individual.durability() == null ? null : individual.durability().doubleValue();
        };
        return override != null ? override : effectiveWithoutIndividual(id, stat);
    }

    /**
     * Returns the mod whose modId equals the id's namespace, or null for a null id or a namespace
     * no mod claims.
     */
    public static DrasarexMod modFor(ResourceLocation id) {
        if (id == null) {
            return null;
        }
        for (DrasarexMod mod : DrasarexMod.values()) {
            if (mod.modId().equals(id.getNamespace())) {
                return mod;
            }
        }
        return null;
    }

    /**
     * Armor needs an armor modifier, tools need only durability, and swords need both attack
     * damage and durability.
     */
    private static boolean isEquipment(Item item, DrasarexMod mod) {
        return switch (mod) {
            case ARMORS -> rawAttribute(item, Attributes.ARMOR) != null;
            case TOOLS -> baseDurability(item) > 0;
            case SWORDS -> rawAttribute(item, Attributes.ATTACK_DAMAGE) != null && baseDurability(item) > 0;
        };
    }

    /**
     * Reads maximum damage from the item's default components; 0 means the item has no durability.
     */
    private static int baseDurability(Item item) {
        Integer value = item.components().get(DataComponents.MAX_DAMAGE);
        return value == null ? 0 : value;
    }

    /**
     * Sums only ADD_VALUE modifiers for the attribute, so entries of 3.0 and 2.0 give 5.0, and
     * other operations are ignored. It returns null rather than 0.0 when no such entry exists,
     * which is how supports tells an absent stat from a zero one.
     */
    private static Double rawAttribute(Item item, Holder<Attribute> attribute) {
        ItemAttributeModifiers modifiers = rawModifiers(item);
        double total = 0.0D;
        boolean found = false;
        for (ItemAttributeModifiers.Entry entry : modifiers.modifiers()) {
            if (entry.attribute().equals(attribute)
                    && entry.modifier().operation() == AttributeModifier.Operation.ADD_VALUE) {
                total += entry.modifier().amount();
                found = true;
            }
        }
        return found ? total : null;
    }

    /**
     * Uses the item's attribute component when it has entries and otherwise falls back to the
     * item's default modifiers; either way the result is the unscaled baseline that balancing
     * starts from.
     */
    public static ItemAttributeModifiers rawModifiers(Item item) {
        ItemAttributeModifiers component = item.components()
                .getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        return component.modifiers().isEmpty() ? item.getDefaultAttributeModifiers() : component;
    }

    private static double valueOrZero(Double value) {
        return value == null ? 0.0D : value;
    }
}
