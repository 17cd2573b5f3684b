/*
 * Sends the player's choice of target item for the compression or reinforced crafting menu, which
 * the server checks before storing. Stacks are cut to a count of one when the record is built. On
 * the main thread, handle picks the recipe type that matches the open menu and clears the phantom
 * item for an empty stack. Otherwise it stores the item only if some recipe of that type yields
 * the same item.
 */
package com.drasarex.zandercore.network.packet;

import com.drasarex.zandercore.menu.CompressionMenu;
import com.drasarex.zandercore.menu.ReinforcedCraftingMenu;
import com.drasarex.zandercore.registry.ModRecipeTypes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sent client→server when the player selects a recipe in the compression or reinforced crafting screen.
 * The server stores the item directly on the menu — no slot placement needed.
 */
public record SetPhantomItemPacket(ItemStack stack) implements CustomPacketPayload {

    public static final Type<SetPhantomItemPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("zandercore", "set_phantom_item"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SetPhantomItemPacket> STREAM_CODEC =
            ItemStack.OPTIONAL_STREAM_CODEC.map(SetPhantomItemPacket::new, SetPhantomItemPacket::stack);

    /** Normalize quantity to 1. */
    public SetPhantomItemPacket(ItemStack stack) {
        // The codec decodes through this constructor, so received stacks are normalized too. An
        // empty stack becomes ItemStack.EMPTY, and a stack of 32 becomes a copy with a count of 1.
        this.stack = stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SetPhantomItemPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Players with any other menu open get no effect from this packet.
            if (context.player() instanceof ServerPlayer player) {
                if (player.containerMenu instanceof CompressionMenu menu) {
                    if (packet.stack().isEmpty()) {
                        menu.setPhantomItem(ItemStack.EMPTY);
                    } else if (isValidResult(player, packet.stack(), ModRecipeTypes.COMPRESSION.get())) {
                        menu.setPhantomItem(packet.stack().copyWithCount(1));
                    }
                } else if (player.containerMenu instanceof ReinforcedCraftingMenu menu) {
                    if (packet.stack().isEmpty()) {
                        menu.setPhantomItem(ItemStack.EMPTY);
                    } else if (isValidResult(player, packet.stack(), ModRecipeTypes.REINFORCED_CRAFTING.get())) {
                        menu.setPhantomItem(packet.stack().copyWithCount(1));
                    }
                }
            }
        });
    }

    /**
     * Scans every recipe of the given type in turn. isSameItem compares only the item, so
     * components and counts on either stack do not affect the match.
     */
    private static boolean isValidResult(ServerPlayer player, ItemStack stack, RecipeType<CraftingRecipe> type) {
        for (RecipeHolder<CraftingRecipe> h : player.level().getRecipeManager()
                .getAllRecipesFor(type)) {
            if (ItemStack.isSameItem(h.value().getResultItem(player.level().registryAccess()), stack)) {
                return true;
            }
        }
        return false;
    }
}
