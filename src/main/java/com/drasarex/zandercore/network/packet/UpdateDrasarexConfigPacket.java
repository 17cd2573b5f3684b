/*
 * Handles a client's request to replace the packed int config. Only a sender who is the
 * singleplayer owner or has permission level 2 is accepted. A rejected sender is resynced with
 * SyncDrasarexConfigPacket.current(). For an accepted request the bits are decoded with
 * DrasarexConfigSnapshot.fromBits, applied with DrasarexConfigManager.applyLocal and sent to all
 * players as a SyncDrasarexConfigPacket.
 */
package com.drasarex.zandercore.network.packet;

import com.drasarex.zandercore.config.DrasarexConfigManager;
import com.drasarex.zandercore.config.DrasarexConfigSnapshot;
import com.drasarex.zandercore.network.ModNetworking;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record UpdateDrasarexConfigPacket(int bits) implements CustomPacketPayload {
    public static final Type<UpdateDrasarexConfigPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("zandercore", "update_drasarex_config"));

    public static final StreamCodec<ByteBuf, UpdateDrasarexConfigPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, UpdateDrasarexConfigPacket::bits,
            UpdateDrasarexConfigPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(UpdateDrasarexConfigPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Without a ServerPlayer, for example when the packet arrives on a client, nothing is
            // applied and no reply is sent.
            if (!(context.player() instanceof ServerPlayer player)) return;

            boolean isOwner = player.getServer() != null && player.getServer().isSingleplayerOwner(player.getGameProfile());
            boolean hasOp = player.hasPermissions(2);

            // Rejects the request only when both checks fail, so either one is enough, for example
            // a singleplayer owner at level 0 passes.
            if (!isOwner && !hasOp) {
                // Echoes the server's current config to the sender alone, undoing its local change
                // without touching other players.
                ModNetworking.sendToClient(SyncDrasarexConfigPacket.current(), player);
                return;
            }

            DrasarexConfigSnapshot snapshot = DrasarexConfigSnapshot.fromBits(packet.bits());
            DrasarexConfigManager.applyLocal(snapshot);
            // Re-encodes the applied snapshot with toBits instead of forwarding packet.bits(), so
            // every client, the sender included, gets the value the server actually holds.
            PacketDistributor.sendToAllPlayers(new SyncDrasarexConfigPacket(snapshot.toBits()));
        });
    }
}
