/*
 * Loads two-ingredient anvil recipes from JSON under anvil_recipes during a resource reload and
 * keeps them in one map keyed by the result item's id. prepare parses every file into a fresh map,
 * and apply then swaps its contents into recipesByResult. replaceFromNetwork swaps received
 * recipes in the same way, getSnapshot hands out copies, and lookups read the live map. Because
 * the key is the result id, files with the same result keep only whichever recipe was read last.
 */
package com.drasarex.zandercore.client.anvil;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.drasarex.zandercore.DrasarexCore;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Loads custom anvil recipes from JSON files.
 *
 * <p>Each recipe has a {@code result} item id and an {@code ingredients} array
 * whose first two entries are item ids (two ingredients → one result).
 * Files are read from the {@code anvil_recipes} folder.
 *
 * <p>Recipes can also be replaced at runtime from network data.
 *
 * <p>Client side usage:
 * <pre>{@code
 *   AnvilRecipeManager.INSTANCE.hasRecipe(resultKey)
 *   AnvilRecipeManager.INSTANCE.getRecipe(resultKey) // → AnvilRecipe or null
 * }</pre>
 */
public class AnvilRecipeManager
        extends SimplePreparableReloadListener<Map<ResourceLocation, AnvilRecipeManager.AnvilRecipe>> {

    /** Singleton instance. */
    public static final AnvilRecipeManager INSTANCE = new AnvilRecipeManager();

    private static final Gson GSON = new Gson();
    private static final String PATH = "anvil_recipes";

    /**
     * Keyed by the result item's registry id, so the map holds at most one recipe per result.
     */
    private final Map<ResourceLocation, AnvilRecipe> recipesByResult = new HashMap<>();

    /**
     * Private so that INSTANCE is the only instance.
     */
    private AnvilRecipeManager() {}

    // =========================================================================
    // Inner record  – one loaded JSON recipe
    // =========================================================================

    /**
     * One parsed anvil recipe.
     *
     * @param ingredient1 first ingredient
     * @param ingredient2 second ingredient
     * @param result      what the player gets
     */
    public record AnvilRecipe(
            ItemStack ingredient1,
            ItemStack ingredient2,
            ItemStack result
    ) {}

    // =========================================================================
    // ResourceManager reload (standard SimplePreparableReloadListener flow)
    // =========================================================================

    @Override
    protected Map<ResourceLocation, AnvilRecipe> prepare(
            ResourceManager manager, ProfilerFiller profiler) {

        // Filled as a separate map, so lookups keep seeing the previous recipes until apply swaps
        // these in.
        Map<ResourceLocation, AnvilRecipe> loaded = new HashMap<>();

        // Only paths ending in .json under anvil_recipes are read, and each file is handled on its
        // own, so a bad file is skipped without stopping the rest.
        manager.listResources(PATH, loc -> loc.getPath().endsWith(".json"))
               .forEach((loc, resource) -> {
                   try (InputStreamReader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
                       JsonObject json = GSON.fromJson(reader, JsonObject.class);

                       // A missing result or ingredients field throws here and is caught below,
                       // which logs the file and skips it.
                       String resultId = json.get("result").getAsString();
                       JsonArray ingredients = json.getAsJsonArray("ingredients");

                       // Ingredients past the second are ignored, and a file with fewer than two
                       // is skipped.
                       if (ingredients.size() < 2) {
                           DrasarexCore.LOGGER.warn("[AnvilRecipeManager] {} tiene menos de 2 ingredientes, ignorado", loc);
                           return;
                       }

                       ItemStack ing1   = itemFromId(ingredients.get(0).getAsString());
                       ItemStack ing2   = itemFromId(ingredients.get(1).getAsString());
                       ItemStack result = itemFromId(resultId);

                       // itemFromId returns EMPTY for ids that fail to parse or are not
                       // registered, so a single unknown id drops the whole recipe.
                       if (ing1.isEmpty() || ing2.isEmpty() || result.isEmpty()) {
                           DrasarexCore.LOGGER.warn("[AnvilRecipeManager] {} tiene items desconocidos, ignorado", loc);
                           return;
                       }

                       // Key = location of the result item
                       ResourceLocation resultKey = ResourceLocation.parse(resultId);
                       // A later file with the same result key overwrites the earlier recipe.
                       loaded.put(resultKey, new AnvilRecipe(ing1, ing2, result));
                       DrasarexCore.LOGGER.debug("[AnvilRecipeManager] Cargado: {}", loc);

                   } catch (Exception e) {
                       DrasarexCore.LOGGER.error("[AnvilRecipeManager] Error al cargar {}: {}", loc, e.getMessage());
                   }
               });

        DrasarexCore.LOGGER.info("[AnvilRecipeManager] {} recetas de yunque cargadas", loaded.size());
        return loaded;
    }

    @Override
    protected void apply(
            Map<ResourceLocation, AnvilRecipe> loaded,
            ResourceManager manager,
            ProfilerFiller profiler) {
        // Clearing first keeps recipes that were removed from the packs from lingering after a
        // reload.
        recipesByResult.clear();
        recipesByResult.putAll(loaded);
    }

    // =========================================================================
    // Public API
    // =========================================================================

    /** Returns the recipe whose result item's registry key equals {@code itemKey}, or null. */
    public AnvilRecipe getRecipe(ResourceLocation itemKey) {
        return recipesByResult.get(itemKey);
    }

    /** Returns whether a recipe exists for the result item key {@code itemKey}. */
    public boolean hasRecipe(ResourceLocation itemKey) {
        return recipesByResult.containsKey(itemKey);
    }

    /**
     * The stacks are fresh copies, so changes to them do not reach the stored recipes.
     */
    public synchronized Map<ResourceLocation, AnvilRecipe> getSnapshot() {
        return copyRecipes(recipesByResult);
    }

    /**
     * Received stacks are copied before they are stored, so later changes to the caller's map or
     * stacks leave the stored recipes unaffected.
     */
    public synchronized void replaceFromNetwork(Map<ResourceLocation, AnvilRecipe> syncedRecipes) {
        recipesByResult.clear();
        recipesByResult.putAll(copyRecipes(syncedRecipes));
    }

    private static Map<ResourceLocation, AnvilRecipe> copyRecipes(Map<ResourceLocation, AnvilRecipe> source) {
        Map<ResourceLocation, AnvilRecipe> copy = new HashMap<>();
        source.forEach((key, recipe) -> {
            // Entries with a null key or recipe are dropped instead of copied.
            if (key == null || recipe == null) {
                return;
            }
            copy.put(key, new AnvilRecipe(
                    recipe.ingredient1().copy(),
                    recipe.ingredient2().copy(),
                    recipe.result().copy()
            ));
        });
        return copy;
    }

    // =========================================================================
    // Helpers
    // =========================================================================

    private static ItemStack itemFromId(String id) {
        try {
            ResourceLocation loc = ResourceLocation.parse(id);
            Item item = BuiltInRegistries.ITEM.get(loc);
            // The item registry answers unknown ids with air, so air counts as unknown unless the
            // id is air's own key. Even then the resulting stack is empty and fails the isEmpty
            // check in prepare.
            if (item == Items.AIR && !loc.equals(BuiltInRegistries.ITEM.getKey(Items.AIR))) {
                return ItemStack.EMPTY;
            }
            return new ItemStack(item);
        } catch (Exception e) {
            // Catches ids that ResourceLocation.parse rejects, such as ones with invalid
            // characters.
            return ItemStack.EMPTY;
        }
    }
}
