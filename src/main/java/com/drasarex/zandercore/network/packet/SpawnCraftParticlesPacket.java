/*
 * Carries a single block position to the client, where the handler starts the crafting particle
 * animation at that table on the main thread. The position is the whole payload and is encoded
 * with the block position codec.
 */
package com.drasarex.zandercore.network.packet;

import com.drasarex.zandercore.client.handler.ClientCraftParticleHandler;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → Client: triggers a particle animation at the given table position.
 */
public record SpawnCraftParticlesPacket(BlockPos tablePos) implements CustomPacketPayload {

    public static final Type<SpawnCraftParticlesPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("zandercore", "spawn_craft_particles"));

    public static final StreamCodec<ByteBuf, SpawnCraftParticlesPacket> STREAM_CODEC =
            BlockPos.STREAM_CODEC.map(SpawnCraftParticlesPacket::new, SpawnCraftParticlesPacket::tablePos);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SpawnCraftParticlesPacket packet, IPayloadContext context) {
        // The second argument is the fixed value 100 on every packet; the payload gives the sender
        // no way to change it.
        context.enqueueWork(() -> ClientCraftParticleHandler.startParticles(packet.tablePos(), 100));
    }
}
