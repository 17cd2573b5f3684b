/*
 * Carries the active individual balance map from server to clients as a JSON string. current()
 * serializes DrasarexIndividualBalanceManager.activeMap() with toJson, and handle parses the
 * string back with fromJson and passes the map to applySynced on the main thread.
 */
package com.drasarex.zandercore.network.packet;

import com.drasarex.zandercore.config.DrasarexIndividualBalanceManager;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server-to-client payload carrying the active individual balance map, serialized as JSON by
 * DrasarexIndividualBalanceManager.
 */
public record SyncDrasarexIndividualBalancePacket(String json) implements CustomPacketPayload {
    public static final Type<SyncDrasarexIndividualBalancePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("zandercore", "sync_drasarex_individual_balance"));

    /**
     * The string is capped at 262,144 characters, and encoding or decoding a longer JSON string
     * fails, so a very large balance map cannot be sent in one packet.
     */
    public static final StreamCodec<ByteBuf, SyncDrasarexIndividualBalancePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(262_144), SyncDrasarexIndividualBalancePacket::json,
            SyncDrasarexIndividualBalancePacket::new
    );

    public static SyncDrasarexIndividualBalancePacket current() {
        // Serializes the map that is active at call time, which is what the update packets send
        // back to a rejected sender.
        return new SyncDrasarexIndividualBalancePacket(DrasarexIndividualBalanceManager.toJson(DrasarexIndividualBalanceManager.activeMap()));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncDrasarexIndividualBalancePacket packet, IPayloadContext context) {
        // Both parsing and applySynced run inside enqueueWork, so they happen on the main thread
        // and not the network thread.
        context.enqueueWork(() -> DrasarexIndividualBalanceManager.applySynced(DrasarexIndividualBalanceManager.fromJson(packet.json())));
    }
}
