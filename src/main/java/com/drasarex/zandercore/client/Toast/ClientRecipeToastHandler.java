/*
 * Client-side handling of a newly received recipe unlock: the recipe's type is recorded in
 * ClientRecipeTypeCache and the id is marked unlocked in UnlockedRecipesManager. Only when the id
 * was not unlocked before is the recipe found in the client level's recipe manager and handed to
 * CustomRecipeToast for display.
 */
package com.drasarex.zandercore.client.Toast;

import com.drasarex.zandercore.DrasarexCore;
import com.drasarex.zandercore.client.ClientRecipeTypeCache;
import com.drasarex.zandercore.client.UnlockedRecipesManager;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Completamente client-side.
 * Busca la receta en el RecipeManager cliente
 * y llama a CustomRecipeToast.addOrUpdate().
 */
@OnlyIn(Dist.CLIENT)
public class ClientRecipeToastHandler {

    public static void show(ResourceLocation recipeId, ResourceLocation recipeType) {
        Minecraft mc = Minecraft.getInstance();
        // Returns before any cache is touched when no world or player is loaded, so nothing is
        // recorded as unlocked outside play.
        if (mc.level == null || mc.player == null) return;

        ClientRecipeTypeCache.updateSingle(recipeId, recipeType);
        // The unlocked state is read before unlock() writes it, so a repeat call for the same id
        // returns at the check below and shows no second toast.
        boolean alreadyUnlocked = UnlockedRecipesManager.getInstance().isUnlocked(recipeId);
        UnlockedRecipesManager.getInstance().unlock(recipeId);

        if (alreadyUnlocked) {
            return;
        }

        // Buscar la receta en el RecipeManager cliente
        RecipeHolder<?> foundHolder = null;
        // Linear scan of every client recipe, stopping at the first holder whose id equals
        // recipeId.
        for (RecipeHolder<?> holder : mc.level.getRecipeManager().getRecipes()) {
            if (holder.id().equals(recipeId)) {
                foundHolder = holder;
                break;
            }
        }

        if (foundHolder == null) {
            // On this path the id is already stored as unlocked, so a later call for it will not
            // retry the toast.
            DrasarexCore.LOGGER.error("\u274c Receta no encontrada: {}", recipeId);
            return;
        }

        // Agregar al toast custom que soporta múltiples items
        CustomRecipeToast.addOrUpdate(mc.getToasts(), foundHolder.value(), recipeId);
        DrasarexCore.LOGGER.info("\u2705 Receta agregada al toast custom: {} (tipo: {})", recipeId, recipeType);
    }
}
