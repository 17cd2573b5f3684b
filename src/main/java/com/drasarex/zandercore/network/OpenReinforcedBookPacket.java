/*
 * An empty payload the server sends to open the reinforced book screen. Its codec carries no
 * bytes, and handling passes the work to the client handler on the game thread.
 */
package com.drasarex.zandercore.network;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server to client: opens the reinforced book screen. It carries no data.
 */
public record OpenReinforcedBookPacket() implements CustomPacketPayload {

    public static final Type<OpenReinforcedBookPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("zandercore", "open_reinforced_book"));

    /**
     * A unit codec writes zero bytes and decodes to this one shared instance, which works because
     * the record holds no state.
     */
    public static final StreamCodec<ByteBuf, OpenReinforcedBookPacket> STREAM_CODEC =
            StreamCodec.unit(new OpenReinforcedBookPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(OpenReinforcedBookPacket packet, IPayloadContext context) {
        // enqueueWork moves the call off the network thread, so openReinforcedBook runs on the
        // main client thread.
        context.enqueueWork(ClientPacketHandler::openReinforcedBook);
    }
}
