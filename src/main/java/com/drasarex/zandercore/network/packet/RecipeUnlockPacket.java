/*
 * Server-to-client notice naming a recipe and its recipe type, written as two resource locations
 * with the recipe id first. The reinforced crafting handler sends one after each successful craft.
 * On the client, handle passes both ids to the recipe toast handler on the main thread.
 */
package com.drasarex.zandercore.network.packet;

import com.drasarex.zandercore.network.ClientPacketHandler;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RecipeUnlockPacket(ResourceLocation recipeId, ResourceLocation recipeType) implements CustomPacketPayload {

    public static final Type<RecipeUnlockPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("zandercore", "recipe_unlock"));

    public static final StreamCodec<ByteBuf, RecipeUnlockPacket> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, RecipeUnlockPacket::recipeId,
            ResourceLocation.STREAM_CODEC, RecipeUnlockPacket::recipeType,
            RecipeUnlockPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RecipeUnlockPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> ClientPacketHandler.handleRecipeToast(packet.recipeId(), packet.recipeType()));
    }
}
