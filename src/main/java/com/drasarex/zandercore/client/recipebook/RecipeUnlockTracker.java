/*
 * Caches the ids of recipes of one type that the local player has unlocked, filled from the
 * player's custom recipe-book capability. Only the compression and reinforced crafting types read
 * anything, so any other type leaves the cache empty and every lookup false. isUnlocked checks the
 * cache first and falls back to a live capability read, caching only positive answers. refresh
 * discards the cache and reloads it.
 */
package com.drasarex.zandercore.client.recipebook;

import com.drasarex.zandercore.data.CustomRecipeBookData;
import com.drasarex.zandercore.data.CustomRecipeBookDataProvider;
import com.drasarex.zandercore.registry.ModRecipeTypes;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;

public class RecipeUnlockTracker {
    private final LocalPlayer player;
    private final RecipeType<?> recipeType;
    /**
     * Grows through loadFromPlayer, positive isUnlocked lookups and markUnlocked; only refresh
     * ever clears it.
     */
    private final Set<ResourceLocation> unlockedRecipes;

    public RecipeUnlockTracker(LocalPlayer player, RecipeType<?> recipeType) {
        this.player = player;
        this.recipeType = recipeType;
        this.unlockedRecipes = new HashSet<>();
        loadFromPlayer();
    }

    private void loadFromPlayer() {
        // With a null player nothing is loaded, and isUnlocked then always answers false.
        if (player == null) return;

        player.getCapability(CustomRecipeBookDataProvider.CUSTOM_RECIPE_BOOK).ifPresent(capability -> {
            CustomRecipeBookData recipeBook = (CustomRecipeBookData) capability;
            if (recipeType == ModRecipeTypes.COMPRESSION.get()) {
                unlockedRecipes.addAll(recipeBook.getCompressionRecipes());
            } else if (recipeType == ModRecipeTypes.REINFORCED_CRAFTING.get()) {
                unlockedRecipes.addAll(recipeBook.getReinforcedCraftingRecipes());
            }
        });
    }


    public boolean isUnlocked(CraftingRecipe recipe) {
        if (player == null) return false;

        ResourceLocation recipeId = recipe.m_6423_();

        if (unlockedRecipes.contains(recipeId)) {
            return true;
        }

        // A one-element array lets the lambda record a result, since captured locals must be
        // effectively final. It stays false when the capability is absent or the type matches
        // neither branch.
        boolean[] unlocked = new boolean[1];

        player.getCapability(CustomRecipeBookDataProvider.CUSTOM_RECIPE_BOOK).ifPresent(capability -> {
            CustomRecipeBookData recipeBook = (CustomRecipeBookData) capability;

            if (recipeType == ModRecipeTypes.COMPRESSION.get()) {
                unlocked[0] = recipeBook.getCompressionRecipes().contains(recipeId);
            } else if (recipeType == ModRecipeTypes.REINFORCED_CRAFTING.get()) {
                unlocked[0] = recipeBook.getReinforcedCraftingRecipes().contains(recipeId);
            }
        });

        // Only hits are cached. A miss is looked up again next time, so a recipe unlocked after
        // construction is still found.
        if (unlocked[0]) {
            unlockedRecipes.add(recipeId);
        }

        return unlocked[0];
    }

    /**
     * Changes only the local cache, not the capability, so a later refresh drops this id unless
     * the capability also lists it.
     */
    public void markUnlocked(CraftingRecipe recipe) {
        unlockedRecipes.add(recipe.m_6423_());
    }

    public void refresh() {
        unlockedRecipes.clear();
        loadFromPlayer();
    }
}
