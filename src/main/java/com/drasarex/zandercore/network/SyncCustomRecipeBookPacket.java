package com.drasarex.zandercore.network;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Pacote para sincronizar CustomRecipeBookData do servidor para o cliente.
 */
public class SyncCustomRecipeBookPacket {

    private final CompoundTag data;

    /**
     * Every null becomes an empty tag, including one passed in by decode, so the client handler
     * never receives null.
     */
    public SyncCustomRecipeBookPacket(CompoundTag data) {
        // Protecao contra data null
        this.data = data == null ? new CompoundTag() : data;
    }

    /**
     * Encoda o pacote para bytes.
     */
    public static void encode(SyncCustomRecipeBookPacket msg, FriendlyByteBuf buf) {
        // The whole tag is sent each time, and decode must read it with the matching call.
        buf.m_130079_(msg.data);
    }

    /**
     * Decoda o pacote de bytes.
     */
    public static SyncCustomRecipeBookPacket decode(FriendlyByteBuf buf) {
        return new SyncCustomRecipeBookPacket(buf.m_130260_());
    }

    /**
     * Processa o pacote no lado do cliente.
     */
    public static void handle(SyncCustomRecipeBookPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Queued for the game thread and run only on the client dist.
        ctx.get().enqueueWork(() -> {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                ClientPacketHandler.syncRecipeBook(msg.data);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
