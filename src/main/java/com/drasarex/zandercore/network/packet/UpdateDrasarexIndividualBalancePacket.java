/*
 * Handles a client's request to replace the whole individual balance map, sent as JSON. On the
 * main thread, handle accepts the request only from the singleplayer owner or a player with
 * permission level 2. A rejected sender is resynced with the current map. An accepted map is
 * parsed with fromJson, applied through DrasarexIndividualBalanceManager.applyLocal and broadcast
 * as freshly serialized JSON, so the server and all clients share the same map.
 */
package com.drasarex.zandercore.network.packet;

import com.drasarex.zandercore.config.DrasarexIndividualBalance;
import com.drasarex.zandercore.config.DrasarexIndividualBalanceManager;
import com.drasarex.zandercore.network.ModNetworking;

import io.netty.buffer.ByteBuf;

import java.util.Map;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record UpdateDrasarexIndividualBalancePacket(String json) implements CustomPacketPayload {
    public static final Type<UpdateDrasarexIndividualBalancePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("zandercore", "update_drasarex_individual_balance"));

    /**
     * Requests whose JSON exceeds 262,144 characters fail in the codec and never reach handle.
     */
    public static final StreamCodec<ByteBuf, UpdateDrasarexIndividualBalancePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(262_144), UpdateDrasarexIndividualBalancePacket::json,
            UpdateDrasarexIndividualBalancePacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(UpdateDrasarexIndividualBalancePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // A packet without a server-side player is ignored, so it only acts when received on
            // the server.
            if (!(context.player() instanceof ServerPlayer player)) return;

            boolean isOwner = player.getServer() != null && player.getServer().isSingleplayerOwner(player.getGameProfile());
            boolean hasOp = player.hasPermissions(2);

            // Either the owner check or operator level 2 is enough; a player with neither gets no
            // change applied.
            if (!isOwner && !hasOp) {
                ModNetworking.sendToClient(SyncDrasarexIndividualBalancePacket.current(), player);
                return;
            }

            // The whole map replaces the active one, so the client must send every entry and not
            // only the entries it changed.
            Map<String, DrasarexIndividualBalance> values = DrasarexIndividualBalanceManager.fromJson(packet.json());
            DrasarexIndividualBalanceManager.applyLocal(values);
            // Serializes the parsed map again instead of forwarding packet.json(), so clients
            // receive the map in the form the server applied it.
            PacketDistributor.sendToAllPlayers(new SyncDrasarexIndividualBalancePacket(DrasarexIndividualBalanceManager.toJson(values)));
        });
    }
}
