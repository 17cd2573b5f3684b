/*
 * Sends the active balance settings to the client as one packed long. current builds the packet
 * from DrasarexBalanceManager.active(), and the codec writes the long as a VarLong. On the client,
 * handle unpacks it with DrasarexBalanceSnapshot and applies it through
 * DrasarexBalanceManager.applySynced.
 */
package com.drasarex.zandercore.network.packet;

import com.drasarex.zandercore.config.DrasarexBalanceManager;
import com.drasarex.zandercore.config.DrasarexBalanceSnapshot;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SyncDrasarexBalancePacket(long packed) implements CustomPacketPayload {

    public static final Type<SyncDrasarexBalancePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("zandercore", "sync_drasarex_balance"));

    /**
     * A VarLong takes fewer bytes for small values, but up to ten bytes for longs with high bits
     * set, including negative ones.
     */
    public static final StreamCodec<ByteBuf, SyncDrasarexBalancePacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_LONG, SyncDrasarexBalancePacket::packed,
                    SyncDrasarexBalancePacket::new
            );

    public static SyncDrasarexBalancePacket current() {
        // The active settings are read when this is called, so a packet built before a settings
        // change carries the older values.
        return new SyncDrasarexBalancePacket(DrasarexBalanceManager.active().toPackedLong());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncDrasarexBalancePacket packet, IPayloadContext context) {
        // Unpacked and applied on the client main thread; the bit layout belongs to
        // DrasarexBalanceSnapshot.
        context.enqueueWork(() -> DrasarexBalanceManager.applySynced(DrasarexBalanceSnapshot.fromPackedLong(packet.packed())));
    }
}
