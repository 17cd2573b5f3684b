/*
 * Carries a recipe id and a recipe type id from server to client so the client can show a recipe
 * toast. encode writes the two ResourceLocations, decode reads them back in the same order, and
 * handle passes them to ClientPacketHandler.handleRecipeToast.
 */
package com.drasarex.zandercore.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Pacote para enviar notificacao toast de receita desbloqueada.
 */
public class ShowRecipeToastPacket {

    private final ResourceLocation recipeId;
    private final ResourceLocation recipeType;

    public ShowRecipeToastPacket(ResourceLocation recipeId, ResourceLocation recipeType) {
        this.recipeId = recipeId;
        this.recipeType = recipeType;
    }

    /**
     * Encoda o pacote para bytes.
     */
    public static void encode(ShowRecipeToastPacket msg, FriendlyByteBuf buf) {
        // recipeId is written before recipeType. decode reads them in this same order, so changing
        // the order on one side only would swap the two values.
        buf.m_130085_(msg.recipeId);
        buf.m_130085_(msg.recipeType);
    }

    /**
     * Decoda o pacote de bytes.
     */
    public static ShowRecipeToastPacket decode(FriendlyByteBuf buf) {
        ResourceLocation recipeId = buf.m_130281_();
        ResourceLocation recipeType = buf.m_130281_();
        return new ShowRecipeToastPacket(recipeId, recipeType);
    }

    /**
     * Processa o pacote no lado do cliente.
     */
    public static void handle(ShowRecipeToastPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork moves the call onto the main game thread, and the DistExecutor guard runs it
        // only on the client, so a dedicated server never reaches ClientPacketHandler.
        ctx.get().enqueueWork(() -> {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                ClientPacketHandler.handleRecipeToast(msg.recipeId, msg.recipeType);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
