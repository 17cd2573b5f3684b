/*
 * Tests that the attribute modifiers the game reads from a stack follow the global percents and
 * per-item overrides set by the zandercore balance commands. gear registers an item under a
 * sibling mod's id with fixed default modifiers, and read prints them as path=amount@slot,
 * space-separated in the stack's order. All entries use ADD_VALUE. balance resetAll runs after
 * each test, since the settings stay in the shared game.
 */
package com.drasarex.zandercore.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import com.drasarex.zandercore.TestGame;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J20: the sibling mods' attribute modifiers, as the game reads them from a stack, follow the balance settings. */
class DrasarexBalanceEventsTest {
    private static final ResourceLocation BASE = ResourceLocation.withDefaultNamespace("base_attack_damage");
    private final Launcher game = TestGame.game();

    static ItemAttributeModifiers.Entry entry(Holder<Attribute> attribute, String id, double amount, EquipmentSlotGroup slot) {
        return new ItemAttributeModifiers.Entry(attribute, new AttributeModifier(ResourceLocation.parse(id), amount, AttributeModifier.Operation.ADD_VALUE), slot);
    }

    /** Equipment of a sibling mod, registered with its default modifiers as those mods do. */
    static Item gear(String id, ItemAttributeModifiers.Entry... entries) {
        ResourceLocation key = ResourceLocation.parse(id);
        if (!BuiltInRegistries.ITEM.containsKey(key)) {
            // These entries become the item's default modifiers, which the balance logic treats as
            // the item's own stats.
            ItemAttributeModifiers modifiers = new ItemAttributeModifiers(List.of(entries), true);
            // Registration happens once per id: a later call with the same id returns the first
            // item and ignores the entries it was given.
            Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties().durability(300)) {
                @Override
                public ItemAttributeModifiers getDefaultAttributeModifiers() {
                    return modifiers;
                }
            });
        }
        return BuiltInRegistries.ITEM.get(key);
    }

    /**
     * getAttributeModifiers is the path the game reads, so the balanced amounts show here and not
     * in the registered defaults.
     */
    static String read(ItemStack stack) {
        return stack.getAttributeModifiers().modifiers().stream()
                .map(e -> e.modifier().id().getPath() + "=" + e.modifier().amount() + "@" + e.slot())
                .collect(Collectors.joining(" "));
    }

    @AfterEach
    void reset() {
        game.runCommand("zandercore balance resetAll");
    }

    @Test
    void aSwordsDamageFollowsTheGlobalPercent() {
        Item sword = gear("zreinforcedswords:balance_sword", entry(Attributes.ATTACK_DAMAGE, "minecraft:base_attack_damage", 5.0, EquipmentSlotGroup.MAINHAND));
        assertEquals("base_attack_damage=5.0@MAINHAND", read(new ItemStack(sword)));

        game.runCommand("zandercore balance global swords damage 150");

        // (5 + 1) x 150% - 1
        assertEquals("base_attack_damage=8.0@MAINHAND", read(new ItemStack(sword)));
    }

    @Test
    void anItemOverrideWinsAndOnlyTheItemsOwnStatsOfItsModChange() {
        Item pick = gear("zreinforcedtools:balance_pickaxe", entry(Attributes.ATTACK_DAMAGE, "minecraft:base_attack_damage", 3.0, EquipmentSlotGroup.MAINHAND),
                entry(Attributes.ARMOR, "zreinforcedtools:odd_armor", 2.0, EquipmentSlotGroup.MAINHAND));
        Item chest = gear("zreinforced_armors:balance_chestplate", entry(Attributes.ARMOR, "minecraft:armor.chestplate", 8.0, EquipmentSlotGroup.CHEST),
                entry(Attributes.ARMOR_TOUGHNESS, "minecraft:armor.chestplate", 2.0, EquipmentSlotGroup.CHEST),
                entry(Attributes.KNOCKBACK_RESISTANCE, "minecraft:armor.chestplate", 0.1, EquipmentSlotGroup.CHEST));
        // For the pickaxe's base hit, (3 + 1) × 200% - 1 = 7. The swords' 50% applies to neither
        // item here.
        game.runCommand("zandercore balance global tools damage 200");
        game.runCommand("zandercore balance global swords damage 50");
        game.runCommand("zandercore balance global armors defense 50");
        // An item override sets an absolute value for that stat on that item alone.
        game.runCommand("zandercore balance item zreinforced_armors:balance_chestplate knockbackResistance 0.3");

        // Tools follow the tools' percent; armor on a tool is not balanced.
        assertEquals("base_attack_damage=7.0@MAINHAND odd_armor=2.0@MAINHAND", read(new ItemStack(pick)));
        // Defense scales, toughness stays at 100%, knockback takes the override.
        assertEquals("armor.chestplate=4.0@CHEST armor.chestplate=2.0@CHEST armor.chestplate=0.3@CHEST", read(new ItemStack(chest)));

        game.runCommand("zandercore balance item zreinforcedtools:balance_pickaxe attackDamage 10");
        // The explicit component replaces the defaults. The base entry is still matched by its id,
        // while gem_bonus has no match among the item's defaults.
        ItemStack extra = new ItemStack(pick);
        extra.set(DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(List.of(
                entry(Attributes.ATTACK_DAMAGE, "minecraft:base_attack_damage", 3.0, EquipmentSlotGroup.MAINHAND),
                entry(Attributes.ATTACK_DAMAGE, "zreinforcedtools:gem_bonus", 1.5, EquipmentSlotGroup.MAINHAND)), true));
        // The override counts the base hit (10 - 1); a modifier the item does not have by itself is left alone.
        assertEquals("base_attack_damage=9.0@MAINHAND gem_bonus=1.5@MAINHAND", read(extra));
    }
}
