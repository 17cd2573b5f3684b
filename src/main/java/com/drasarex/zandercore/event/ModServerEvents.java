/*
 * Unlocks custom recipes on the client when a player first holds a matching item, and sends config
 * and balance state at login. On each server tick, every player's inventory is scanned for item
 * types not yet seen, and those types are marked as seen. Compression and reinforced crafting
 * recipes whose result or any ingredient matches a new type are then sent once as a
 * RecipeUnlockPacket. Per-player state lives in two static maps keyed by UUID and is dropped on
 * logout, so a later login starts fresh.
 */
package com.drasarex.zandercore.event;

import com.drasarex.zandercore.DrasarexCore;
import com.drasarex.zandercore.network.ModNetworking;
import com.drasarex.zandercore.network.packet.RecipeUnlockPacket;
import com.drasarex.zandercore.network.packet.SyncDrasarexBalancePacket;
import com.drasarex.zandercore.network.packet.SyncDrasarexConfigPacket;
import com.drasarex.zandercore.network.packet.SyncDrasarexIndividualBalancePacket;
import com.drasarex.zandercore.registry.ModRecipeTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "zandercore")
public final class ModServerEvents {
    private ModServerEvents() {
    }

    /**
     * Recipe ids already sent to each player, so no recipe is sent twice in one session.
     */
    private static final Map<UUID, Set<String>>    SENT_UNLOCKS = new HashMap<>();
    /**
     * Item types each player has already held; only types not in this set trigger a recipe check.
     */
    private static final Map<UUID, Set<Item>>      SEEN_ITEMS   = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.level().isClientSide()) return;

        UUID uuid = player.getUUID();
        Set<String>     sent         = SENT_UNLOCKS.computeIfAbsent(uuid, k -> new HashSet<>());
        Set<Item>       seen         = SEEN_ITEMS.computeIfAbsent(uuid, k -> new HashSet<>());
        List<ItemStack> newlyDiscovered = new ArrayList<>();
        Set<Item>       discoveredThisTick = new HashSet<>();

        // Every slot is scanned on every tick, but the work after this loop runs only when a new
        // item type appears.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.isEmpty()) continue;

            Item item = stack.getItem();
            // discoveredThisTick keeps a single sample per type when the same new item fills
            // several slots.
            if (!seen.contains(item) && discoveredThisTick.add(item)) {
                // A one-count copy leaves the player's stack unchanged and is used only for
                // matching.
                ItemStack sample = stack.copy();
                sample.setCount(1);
                newlyDiscovered.add(sample);
            }
        }

        if (newlyDiscovered.isEmpty()) return;
        // Items are marked as seen before recipes are checked, so each type triggers a check at
        // most once per session, even if no recipe matches.
        for (ItemStack stack : newlyDiscovered) {
            seen.add(stack.getItem());
        }

        RecipeManager recipeManager = player.level().getRecipeManager();
        checkRecipes(player, recipeManager.getAllRecipesFor(ModRecipeTypes.COMPRESSION.get()), newlyDiscovered, sent);
        checkRecipes(player, recipeManager.getAllRecipesFor(ModRecipeTypes.REINFORCED_CRAFTING.get()), newlyDiscovered, sent);
    }

    private static void checkRecipes(ServerPlayer player,
                                     Collection<RecipeHolder<CraftingRecipe>> recipes,
                                     List<ItemStack> newlyDiscovered,
                                     Set<String> sent) {
        // A recipe unlocks when a newly found item is its result or satisfies any of its
        // ingredients.
        for (RecipeHolder<CraftingRecipe> holder : recipes) {
            String holderId = holder.id().toString();
            if (sent.contains(holderId)) continue;

            CraftingRecipe recipe = holder.value();
            boolean shouldUnlock = resultMatches(recipe, player, newlyDiscovered)
                    || ingredientMatches(recipe, newlyDiscovered);
            if (!shouldUnlock) continue;

            ResourceLocation recipeType = BuiltInRegistries.RECIPE_TYPE.getKey(recipe.getType());
            // Without a registered type key, no packet is sent and the id is not recorded, so a
            // later discovery can check the recipe again.
            if (recipeType == null) continue;

            ModNetworking.sendToClient(new RecipeUnlockPacket(holder.id(), recipeType), player);
            sent.add(holderId);
            DrasarexCore.LOGGER.debug("[Unlock] Receta descubierta por ingrediente/resultado: {} -> {}",
                    holderId, player.getName().getString());
        }
    }

    private static boolean resultMatches(CraftingRecipe recipe, ServerPlayer player, List<ItemStack> newlyDiscovered) {
        // Compares only the item through isSameItem, so counts and components do not matter.
        ItemStack result = recipe.getResultItem(player.level().registryAccess());
        if (result.isEmpty()) return false;

        for (ItemStack discovered : newlyDiscovered) {
            if (ItemStack.isSameItem(result, discovered)) {
                return true;
            }
        }
        return false;
    }

    private static boolean ingredientMatches(CraftingRecipe recipe, List<ItemStack> newlyDiscovered) {
        for (Ingredient ingredient : recipe.getIngredients()) {
            // Null and empty ingredients are skipped, so blank cells never decide a match.
            if (ingredient == null || ingredient.isEmpty()) continue;
            for (ItemStack discovered : newlyDiscovered) {
                if (ingredient.test(discovered)) {
                    return true;
                }
            }
        }
        return false;
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Sends the current config, global balance and individual balance, so the client holds
            // the values the server uses.
            ModNetworking.sendToClient(SyncDrasarexConfigPacket.current(), player);
            ModNetworking.sendToClient(SyncDrasarexBalancePacket.current(), player);
            ModNetworking.sendToClient(SyncDrasarexIndividualBalancePacket.current(), player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Removing both entries frees the memory, and on the next login the inventory is rescanned
        // and unlocks may be sent again.
        UUID uuid = event.getEntity().getUUID();
        SENT_UNLOCKS.remove(uuid);
        SEEN_ITEMS.remove(uuid);
    }
}
