package com.drasarex.zandercore.recipe;

import com.drasarex.zandercore.DrasarexCore;
import com.drasarex.zandercore.data.CustomRecipeBookData;
import com.drasarex.zandercore.data.CustomRecipeBookDataProvider;
import com.drasarex.zandercore.network.ModNetworking;
import com.drasarex.zandercore.network.ShowRecipeToastPacket;
import com.drasarex.zandercore.network.SyncCustomRecipeBookPacket;
import com.drasarex.zandercore.registry.ModRecipeTypes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.network.PacketDistributor;

/**
 * Helper central para gerenciar o Custom Recipe Book.
 */
public class CustomRecipeBookHelper {

    /**
     * Desbloqueia uma receita para o jogador e notifica se for nova.
     */
    public static void awardRecipe(ServerPlayer player, Recipe<?> recipe) {
        // If the player lacks the capability, nothing is stored, synced or shown.
        ResourceLocation recipeId = recipe.m_6423_();
        RecipeType<?> recipeType = recipe.m_6671_();

        player.getCapability(CustomRecipeBookDataProvider.CUSTOM_RECIPE_BOOK).ifPresent(cap -> {
            boolean wasAdded = false;
            ResourceLocation toastType = null; // Tipo enviado ao cliente para o Toast

            // 1. Adiciona e define o TIPO pro Toast
            if (recipeType == ModRecipeTypes.COMPRESSION.get()) {
                // A recipe that is already known adds nothing, sends no sync and shows no toast,
                // so repeated awards change nothing.
                if (!cap.hasCompressionRecipe(recipeId)) {
                    cap.addCompressionRecipe(recipeId);
                    wasAdded = true;
                    // Identificador manual pro Client
                    toastType = new ResourceLocation("zandercore", "compression");
                }
            } else if (recipeType == ModRecipeTypes.REINFORCED_CRAFTING.get()) {
                if (!cap.hasReinforcedCraftingRecipe(recipeId)) {
                    cap.addReinforcedCraftingRecipe(recipeId);
                    wasAdded = true;
                    // Identificador manual pro Client
                    toastType = new ResourceLocation("zandercore", "reinforced_crafting");
                }
            }

            // Recipes of any other type never set wasAdded, so they are neither stored nor sent.
            if (wasAdded) {
                // Sincroniza os dados (salva o nbt e manda pro player)
                syncToClient(player, cap);

                // 2. Envia o comando do Toast visual (se o tipo foi identificado)
                if (toastType != null) {
                    showRecipeToast(player, recipeId, toastType);
                }
            }
        });
    }

    /**
     * Sincroniza os dados inteiros da capability com o client.
     */
    private static void syncToClient(ServerPlayer player, CustomRecipeBookData data) {
        // Whatever save() returns is sent, and the packet turns a null into an empty tag.
        SyncCustomRecipeBookPacket packet = new SyncCustomRecipeBookPacket(data.save());
        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /**
     * Manda o pacote pro Client mostrar o Toast da receita.
     * Usa PacketDistributor.PLAYER.with para entregar no especifico.
     */
    private static void showRecipeToast(ServerPlayer player, ResourceLocation recipeId, ResourceLocation recipeType) {
        ShowRecipeToastPacket packet = new ShowRecipeToastPacket(recipeId, recipeType);

        // Entrega somente a este jogador
        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);

        // Logs at info level on every new unlock.
        DrasarexCore.LOGGER.info("🍞 Toast enviado: {} (tipo: {})", recipeId, recipeType);
    }
}
