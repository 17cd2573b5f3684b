// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.core.component;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** A kind of item data; each carries the StreamCodec that writes its value over the network. */
public interface DataComponentType<T> {
    StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec();

    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    class Builder<T> {
        private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
            this.streamCodec = codec;
            return this;
        }

        public DataComponentType<T> build() {
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec = streamCodec;
            // This build throws without a stream codec; the game derives one from the persistent
            // codec instead.
            if (codec == null) throw new IllegalStateException("component type without a stream codec");
            return new DataComponentType<T>() {
                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() { return codec; }

                @Override
                public String toString() { return "DataComponentType[" + DataComponents.idOf(this) + "]"; }
            };
        }
    }
}
