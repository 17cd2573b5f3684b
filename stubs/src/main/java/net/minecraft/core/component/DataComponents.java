// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.core.component;

import io.netty.buffer.ByteBuf;
import javax.annotation.Nullable;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/** The component types the mod names, registered in DATA_COMPONENT_TYPE as minecraft:<name>. */
public final class DataComponents {
    /** A custom name goes over the wire as its text and comes back as a literal. */
    private static final StreamCodec<ByteBuf, Component> NAME_CODEC =
            ByteBufCodecs.STRING_UTF8.map(Component::literal, Component::getString);

    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data", CustomData.STREAM_CODEC);
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", ByteBufCodecs.VAR_INT);
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", ByteBufCodecs.VAR_INT);
    public static final DataComponentType<Integer> DAMAGE = register("damage", ByteBufCodecs.VAR_INT);
    /**
     * Style and translation keys are lost on this round trip; the game sends the whole component.
     */
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", NAME_CODEC);
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments", ItemEnchantments.STREAM_CODEC);
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS =
            register("attribute_modifiers", ItemAttributeModifiers.STREAM_CODEC);

    private DataComponents() {}

    private static <T> DataComponentType<T> register(String name, StreamCodec<? super net.minecraft.network.RegistryFriendlyByteBuf, T> codec) {
        // Only a network codec is set; the game's types also carry a persistent codec for saving.
        DataComponentType<T> type = DataComponentType.<T>builder().networkSynchronized(codec).build();
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(name), type);
    }

    @Nullable
    static ResourceLocation idOf(DataComponentType<?> type) {
        return BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
    }

    @Nullable
    static DataComponentType<?> byId(ResourceLocation id) {
        return BuiltInRegistries.DATA_COMPONENT_TYPE.get(id);
    }
}
