// Stand-in for NeoForge, written for zandercore's calls.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.bus.api.Event;

/**
 * Fired on the game bus when a stack's attribute modifiers are read (ItemStack.getAttributeModifiers):
 * listeners change the list, which then becomes the stack's modifiers.
 */
public class ItemAttributeModifierEvent extends Event {
    private final ItemStack stack;
    private final ItemAttributeModifiers defaultModifiers;
    private final List<ItemAttributeModifiers.Entry> entries;

    public ItemAttributeModifierEvent(ItemStack stack, ItemAttributeModifiers defaultModifiers) {
        this.stack = stack;
        this.defaultModifiers = defaultModifiers;
        this.entries = new ArrayList<>(defaultModifiers.modifiers());
    }

    public ItemStack getItemStack() { return stack; }

    /** The current modifiers, a read-only view that follows later changes. */
    public List<ItemAttributeModifiers.Entry> getModifiers() {
        return Collections.unmodifiableList(entries);
    }

    /** Puts the modifier in place of the one with the same attribute and id, or adds it. */
    public void replaceModifier(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        ItemAttributeModifiers.Entry entry = new ItemAttributeModifiers.Entry(attribute, modifier, slot);
        for (int i = 0; i < entries.size(); i++) {
            ItemAttributeModifiers.Entry old = entries.get(i);
            if (old.attribute().equals(attribute) && old.modifier().id().equals(modifier.id())) {
                entries.set(i, entry);
                return;
            }
        }
        entries.add(entry);
    }

    /** Host: the modifiers after the listeners ran. */
    public ItemAttributeModifiers build() {
        return new ItemAttributeModifiers(List.copyOf(entries), defaultModifiers.showInTooltip());
    }
}
