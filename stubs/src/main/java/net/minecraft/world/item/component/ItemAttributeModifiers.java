// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** The attribute modifiers an item grants, each in its equipment slot group. */
public record ItemAttributeModifiers(List<Entry> modifiers, boolean showInTooltip) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of(), true);

    /** Per entry: attribute id, modifier id, amount, operation, slot group; then the tooltip flag. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemAttributeModifiers> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemAttributeModifiers decode(RegistryFriendlyByteBuf buf) {
            int size = ByteBufCodecs.VAR_INT.decode(buf);
            List<Entry> entries = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                ResourceLocation attributeId = ResourceLocation.parse(ByteBufCodecs.STRING_UTF8.decode(buf));
                Holder<Attribute> attribute = BuiltInRegistries.ATTRIBUTE.getHolder(attributeId)
                        .orElseThrow(() -> new IllegalArgumentException("Unknown attribute: " + attributeId));
                ResourceLocation id = ResourceLocation.parse(ByteBufCodecs.STRING_UTF8.decode(buf));
                double amount = buf.readDouble();
                AttributeModifier.Operation op = AttributeModifier.Operation.values()[ByteBufCodecs.VAR_INT.decode(buf)];
                EquipmentSlotGroup slot = EquipmentSlotGroup.values()[ByteBufCodecs.VAR_INT.decode(buf)];
                entries.add(new Entry(attribute, new AttributeModifier(id, amount, op), slot));
            }
            return new ItemAttributeModifiers(List.copyOf(entries), buf.readBoolean());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ItemAttributeModifiers value) {
            ByteBufCodecs.VAR_INT.encode(buf, value.modifiers.size());
            for (Entry entry : value.modifiers) {
                if (!(entry.attribute() instanceof Holder.Reference<Attribute> ref)) {
                    throw new IllegalArgumentException("Unregistered attribute: " + entry.attribute());
                }
                // Attributes are written here as their id string and checked to be registered
                // references. The game's codec sends the attribute holder through the registry's
                // network id instead.
                ByteBufCodecs.STRING_UTF8.encode(buf, ref.key().location().toString());
                ByteBufCodecs.STRING_UTF8.encode(buf, entry.modifier().id().toString());
                buf.writeDouble(entry.modifier().amount());
                ByteBufCodecs.VAR_INT.encode(buf, entry.modifier().operation().ordinal());
                ByteBufCodecs.VAR_INT.encode(buf, entry.slot().ordinal());
            }
            buf.writeBoolean(value.showInTooltip);
        }
    };

    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
    }
}
