/*
 * Handles a client's request to replace the balance settings, packed into a single long. On the
 * server, handle checks that the sender is the singleplayer owner or has permission level 2. A
 * rejected sender gets the current state back, and an accepted request is decoded, applied with
 * DrasarexBalanceManager.applyLocal and then broadcast to every player.
 */
package com.drasarex.zandercore.network.packet;

import com.drasarex.zandercore.config.DrasarexBalanceManager;
import com.drasarex.zandercore.config.DrasarexBalanceSnapshot;
import com.drasarex.zandercore.network.ModNetworking;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record UpdateDrasarexBalancePacket(long packed) implements CustomPacketPayload {
    public static final Type<UpdateDrasarexBalancePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("zandercore", "update_drasarex_balance"));

    /**
     * VAR_LONG keeps small packed values short, but a negative packed value takes the full ten
     * bytes.
     */
    public static final StreamCodec<ByteBuf, UpdateDrasarexBalancePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_LONG, UpdateDrasarexBalancePacket::packed,
            UpdateDrasarexBalancePacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(UpdateDrasarexBalancePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // If the context has no ServerPlayer, as when the packet arrives on a client, the
            // request is dropped without a reply.
            if (!(context.player() instanceof ServerPlayer player)) return;

            boolean isSingleplayerOwner = player.getServer() != null
                    && player.getServer().isSingleplayerOwner(player.getGameProfile());
            // The singleplayer owner may edit even without operator level 2, so opening the
            // settings in an integrated world works without cheats.
            boolean hasPermission = isSingleplayerOwner || player.hasPermissions(2);

            if (!hasPermission) {
                // Sending the unchanged current state back overwrites whatever values the rejected
                // client had set locally, keeping it in line with the server.
                ModNetworking.sendToClient(SyncDrasarexBalancePacket.current(), player);
                return;
            }

            DrasarexBalanceSnapshot snapshot = DrasarexBalanceSnapshot.fromPackedLong(packet.packed());
            DrasarexBalanceManager.applyLocal(snapshot);
            // Broadcasts the re-encoded snapshot rather than packet.packed(), so clients receive
            // exactly what the server decoded and applied; the sender is among all players and
            // gets it too.
            PacketDistributor.sendToAllPlayers(new SyncDrasarexBalancePacket(snapshot.toPackedLong()));
        });
    }
}
