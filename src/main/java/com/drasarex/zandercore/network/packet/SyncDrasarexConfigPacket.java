/*
 * Carries the active config from server to clients as a single int. current() packs
 * DrasarexConfigManager.active() with toBits, STREAM_CODEC writes that int as a VarInt, and handle
 * rebuilds a snapshot with fromBits and passes it to DrasarexConfigManager.applySynced.
 */
package com.drasarex.zandercore.network.packet;

import com.drasarex.zandercore.config.DrasarexConfigManager;
import com.drasarex.zandercore.config.DrasarexConfigSnapshot;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server-to-client payload carrying the whole config as one packed int. The bit layout belongs to
 * DrasarexConfigSnapshot's toBits and fromBits, so both sides must agree on it.
 */
public record SyncDrasarexConfigPacket(int bits) implements CustomPacketPayload {
    public static final Type<SyncDrasarexConfigPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("zandercore", "sync_drasarex_config"));

    /**
     * VarInt encoding makes small values cheap, but any bits value with the top bit set is
     * negative and always takes the full five bytes.
     */
    public static final StreamCodec<ByteBuf, SyncDrasarexConfigPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SyncDrasarexConfigPacket::bits,
            SyncDrasarexConfigPacket::new
    );

    /**
     * Builds the packet from whatever config is active at the moment of the call, so it is the one
     * used to resync a single player.
     */
    public static SyncDrasarexConfigPacket current() {
        return new SyncDrasarexConfigPacket(DrasarexConfigManager.active().toBits());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncDrasarexConfigPacket packet, IPayloadContext context) {
        // handle runs on the network thread, so enqueueWork defers decoding and applySynced to the
        // main thread rather than changing config state concurrently.
        context.enqueueWork(() ->
                DrasarexConfigManager.applySynced(DrasarexConfigSnapshot.fromBits(packet.bits()))
        );
    }
}
