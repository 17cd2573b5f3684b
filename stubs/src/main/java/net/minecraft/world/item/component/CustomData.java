// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.item.component;

import java.util.function.Consumer;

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

    public static final CustomData EMPTY = new CustomData(new CompoundTag());

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    /** A new CustomData: a copy of this tag with the change applied; this one stays as it was. */
    public CustomData update(Consumer<CompoundTag> updater) {
        CompoundTag copy = tag.copy();
        updater.accept(copy);
        return new CustomData(copy);
    }

    public CompoundTag copyTag() {
        return tag.copy();
    }

    @Override
    public boolean equals(Object o) { return o instanceof CustomData c && c.tag.equals(tag); }

    @Override
    public int hashCode() { return tag.hashCode(); }
}
