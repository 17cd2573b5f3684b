// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** Free-form NBT on a stack. */
public final class CustomData {
    public static final StreamCodec<RegistryFriendlyByteBuf, CustomData> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public CustomData decode(RegistryFriendlyByteBuf buf) {
            return new CustomData(CompoundTag.read(buf));
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, CustomData value) {
            value.tag.write(buf);
        }
    };

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag);
    }

    @Override
    public boolean equals(Object o) { return o instanceof CustomData c && c.tag.equals(tag); }

    @Override
    public int hashCode() { return tag.hashCode(); }
}
