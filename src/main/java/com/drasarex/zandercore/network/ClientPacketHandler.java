package com.drasarex.zandercore.network;

import com.drasarex.zandercore.client.Toast.ClientRecipeToastHandler;
import com.drasarex.zandercore.client.screen.ReinforcedBookScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-only handler for S2C packets. Using this indirection ensures
 * that Minecraft screen imports are only loaded on the client.
 */
@OnlyIn(Dist.CLIENT)
public class ClientPacketHandler {

    /**
     * Only call this on the client. Replacing the current screen closes whatever screen was open.
     */
    public static void openReinforcedBook() {
        Minecraft.getInstance().setScreen(new ReinforcedBookScreen());
    }

    public static void handleRecipeToast(ResourceLocation recipeId, ResourceLocation recipeType) {
        ClientRecipeToastHandler.show(recipeId, recipeType);
    }
}
