/*
 * Keeps up to four pinned recipes for the current world, plus screen positions for the recipe
 * panels that all worlds share, and stores both as pretty-printed JSON under the game directory.
 * It is a lazily created singleton, and building it reads the positions file or writes defaults
 * when that file is missing or unreadable. loadForWorld must run before pins are meaningful: it
 * records the world name that save uses for the file path and rebuilds each stored id into a
 * PinnedRecipe by scanning the level's recipe manager. Smithing pins carry a "smithing:" prefix in
 * their id. Their template, base and addition stacks come from reading the recipe's Ingredient
 * fields by reflection.
 */
package com.drasarex.zandercore.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.drasarex.zandercore.DrasarexCore;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;

// ══════════════════════════════════════════════════════════════════════════════
// MANAGER - Fijar y persistir recetas por mundo
// ══════════════════════════════════════════════════════════════════════════════

public class PinnedRecipesManager {

    /**
     * Created by the first getInstance call, and the constructor immediately reads or creates the
     * positions file.
     */
    private static PinnedRecipesManager instance;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Caps pins added through togglePin and togglePinSmithing, and sets how many default panel
     * positions are written; loadForWorld adds every id it can resolve without checking it.
     */
    private static final int MAX_PINNED = 4;

    private List<PinnedRecipe> pinnedRecipes = new ArrayList<>();
    /**
     * Keyed by the decimal string of the panel index ("0" to "3" by default), since Gson writes
     * map keys as JSON object names.
     */
    private Map<String, RecipePosition> recipePositions = new HashMap<>();
    /**
     * Empty until loadForWorld runs; save builds the pins file name from it.
     */
    private String currentWorldName = "";

    private PinnedRecipesManager() {
        loadPositions();
    }

    public static PinnedRecipesManager getInstance() {
        if (instance == null) {
            instance = new PinnedRecipesManager();
        }
        return instance;
    }

    /**
     * Carga las posiciones desde el directorio del juego.
     */
    private void loadPositions() {
        // Any read or parse failure, including malformed JSON, lands in the catch below, which
        // restores defaults and overwrites the file.
        try {
            File posFile = getPositionsFile();

            if (!posFile.exists()) {
                loadDefaultPositions();
                savePositions();
                return;
            }

            try (FileReader reader = new FileReader(posFile)) {
                Type type = new TypeToken<Map<String, RecipePosition>>() {}.getType();
                Map<String, RecipePosition> loaded = GSON.fromJson(reader, type);

                // A file holding an empty object or JSON null is treated like a missing file.
                if (loaded != null && !loaded.isEmpty()) {
                    this.recipePositions = loaded;
                    DrasarexCore.LOGGER.info("Loaded {} panel positions", recipePositions.size());
                } else {
                    loadDefaultPositions();
                    savePositions();
                }
            }
        } catch (Exception e) {
            DrasarexCore.LOGGER.error("Failed to load recipe positions, using defaults", e);
            loadDefaultPositions();
            savePositions();
        }
    }

    /**
     * Carga posiciones por defecto (siempre usa 4 panels)
     */
    private void loadDefaultPositions() {
        recipePositions.clear();
        for (int i = 0; i < MAX_PINNED; i++) {
            // Stacks the panels down the left edge 75 units apart: index 0 at (2,2), 1 at (2,77),
            // 2 at (2,152), 3 at (2,227).
            recipePositions.put(String.valueOf(i), new RecipePosition(2, 2 + i * 75));
        }
    }

    /**
     * Restablece las posiciones por defecto.
     */
    public void resetPositions() {
        loadDefaultPositions();
        savePositions();
        DrasarexCore.LOGGER.info("Recipe panel positions reset to defaults");
    }

    /**
     * Guarda las posiciones en el directorio del juego.
     */
    private void savePositions() {
        try {
            File posFile = getPositionsFile();
            // Creates the zandercore folder on first run so the FileWriter below can open the
            // file.
            posFile.getParentFile().mkdirs();

            try (FileWriter writer = new FileWriter(posFile)) {
                GSON.toJson(recipePositions, writer);
                writer.flush();
            }
        } catch (Exception e) {
            DrasarexCore.LOGGER.error("Failed to save recipe positions", e);
        }
    }

    /**
     * Guarda la posición de una receta específica.
     */
    public void setRecipePosition(int index, int x, int y) {
        // Each position change rewrites the whole positions file at once.
        recipePositions.put(String.valueOf(index), new RecipePosition(x, y));
        savePositions();
    }

    /**
     * Obtiene la posición de una receta específica.
     */
    public RecipePosition getRecipePosition(int index) {
        RecipePosition pos = recipePositions.get(String.valueOf(index));
        // An index with no stored entry gets the same formula as the defaults, for example index 5
        // gives (2,377); that position is stored and saved so later calls return the same object.
        if (pos == null) {
            pos = new RecipePosition(2, 2 + index * 75);
            recipePositions.put(String.valueOf(index), pos);
            savePositions();
        }
        // This is the object held in the map, so changing its x or y alters the in-memory layout
        // without writing it until some other call saves.
        return pos;
    }

    // ── Persistencia por mundo ────────────────────────────────────────────────

    public void loadForWorld(String worldName) {
        // Cleared before anything is read, so a missing file or a load failure leaves no pins from
        // the previous world.
        pinnedRecipes.clear();
        DrasarexCore.LOGGER.info("Loading pinned recipes for world: {}", worldName);
        // Set before the file check, so a later save targets this world even when it has no pins
        // file yet.
        this.currentWorldName = worldName;
        try {
            File saveFile = getPinsSaveFile(worldName);
            if (!saveFile.exists()) return;
            try (FileReader reader = new FileReader(saveFile)) {
                Type listType = new TypeToken<List<String>>() {}.getType();
                List<String> recipeIds = GSON.fromJson(reader, listType);
                // A file containing JSON null parses to null and leaves the list empty.
                if (recipeIds == null) return;
                Minecraft mc = Minecraft.getInstance();
                for (String recipeId : recipeIds) {
                    // ── Recetas smithing (guardadas con prefijo "smithing:") ──
                    if (recipeId.startsWith("smithing:")) {
                        String actualId = recipeId.substring("smithing:".length());
                        ResourceLocation id = ResourceLocation.tryParse(actualId);
                        if (id != null && mc.level != null) {
                            for (RecipeHolder<?> holder : mc.level.getRecipeManager().getRecipes()) {
                                if (holder.value() instanceof SmithingTransformRecipe sr
                                        && holder.id().equals(id)) {
                                    ItemStack[] smithingItems = extractSmithingItems(sr);
                                    pinnedRecipes.add(new PinnedRecipe(
                                            recipeId, smithingItems[0], smithingItems[1], smithingItems[2],
                                            sr.getResultItem(mc.level.registryAccess())));
                                    break;
                                }
                            }
                        }
                        // Skips the crafting lookup, because a prefixed id is not a valid crafting
                        // recipe id.
                        continue;
                    }

                    CraftingRecipe recipe = findRecipeById(recipeId);
                    // Pins are appended in saved order, and unpinLast depends on that order.
                    if (recipe != null) pinnedRecipes.add(new PinnedRecipe(recipe, recipeId));
                }
                DrasarexCore.LOGGER.info("Loaded {} pinned recipes for world: {}", pinnedRecipes.size(), worldName);
            }
        } catch (Exception e) {
            DrasarexCore.LOGGER.error("Failed to load pinned recipes for world: {}", worldName, e);
        }
    }
    public void save() {
        try {
            File saveFile = getPinsSaveFile(currentWorldName);
            saveFile.getParentFile().mkdirs();
            List<String> recipeIds = new ArrayList<>();
            // Writes the ids in list order, keeping the "smithing:" prefix that loadForWorld uses
            // to choose the lookup path.
            for (PinnedRecipe pinned : pinnedRecipes) recipeIds.add(pinned.recipeId);
            try (FileWriter writer = new FileWriter(saveFile)) {
                GSON.toJson(recipeIds, writer); writer.flush();
            }
            DrasarexCore.LOGGER.info("Saved {} pinned recipes for world: {}", recipeIds.size(), currentWorldName);
        } catch (Exception e) {
            DrasarexCore.LOGGER.error("Failed to save pinned recipes", e);
        }
    }

    // ── API pública ───────────────────────────────────────────────────────────

    public void clearAll()     { pinnedRecipes.clear(); save(); }
    public void unpinAll()     { pinnedRecipes.clear(); save(); }
    public void unpinLast()    {
        // Removes the most recently added pin, because every add appends to the end.
        if (!pinnedRecipes.isEmpty()) { pinnedRecipes.remove(pinnedRecipes.size() - 1); save(); }
    }

    /** Toggle de un SmithingTransformRecipe. */
    public boolean togglePinSmithing(SmithingTransformRecipe recipe, ResourceLocation recipeId, net.minecraft.client.Minecraft mc) {
        // Without a level the result item cannot be computed, so nothing changes and false is
        // returned.
        if (mc.level == null) return false;
        // An id a:b is stored as smithing:a:b, which keeps it distinct from crafting pins that use
        // the bare id.
        String smithingId = "smithing:" + recipeId.toString();

        // Returns false both after unpinning and when the list is full, so callers need
        // isPinnedSmithing to tell the two outcomes apart.
        for (int i = 0; i < pinnedRecipes.size(); i++) {
            if (pinnedRecipes.get(i).recipeId.equals(smithingId)) {
                pinnedRecipes.remove(i); save(); return false;
            }
        }
        if (pinnedRecipes.size() < MAX_PINNED) {
            ItemStack[] smithingItems = extractSmithingItems(recipe);
            pinnedRecipes.add(new PinnedRecipe(
                    smithingId, smithingItems[0], smithingItems[1], smithingItems[2],
                    recipe.getResultItem(mc.level.registryAccess())));
            save(); return true;
        }
        return false;
    }

    /**
     * Recibe el id SIN prefijo y le añade "smithing:" antes de comparar
     * contra el id prefijado que se guardó.
     */
    public boolean isPinnedSmithing(String smithingRecipeId) {
        String prefixed = "smithing:" + smithingRecipeId;
        for (PinnedRecipe pinned : pinnedRecipes)
            if (pinned.recipeId.equals(prefixed)) return true;
        return false;
    }

    /**
     * Same toggle as the smithing variant, using the unprefixed id; false means either the recipe
     * was unpinned or the cap was already reached.
     */
    public boolean togglePin(CraftingRecipe recipe, ResourceLocation recipeId) {
        String id = recipeId.toString();
        for (int i = 0; i < pinnedRecipes.size(); i++) {
            if (pinnedRecipes.get(i).recipeId.equals(id)) {
                pinnedRecipes.remove(i); save(); return false;
            }
        }
        if (pinnedRecipes.size() < MAX_PINNED) {
            pinnedRecipes.add(new PinnedRecipe(recipe, id)); save(); return true;
        }
        return false;
    }

    public boolean isPinned(ResourceLocation recipeId) {
        String id = recipeId.toString();
        for (PinnedRecipe p : pinnedRecipes) if (p.recipeId.equals(id)) return true;
        return false;
    }

    /**
     * Returns the live list, so changes made through it skip both the cap and save.
     */
    public List<PinnedRecipe> getPinnedRecipes() { return pinnedRecipes; }

    // ── Helpers privados ──────────────────────────────────────────────────────

    private CraftingRecipe findRecipeById(String recipeId) {
        // tryParse yields null for a malformed id, and the pin is then skipped.
        ResourceLocation id = ResourceLocation.tryParse(recipeId);
        if (id == null) return null;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return null;
        // Scans every recipe on each call; the first crafting recipe with a matching id wins.
        for (RecipeHolder<?> holder : mc.level.getRecipeManager().getRecipes()) {
            if (holder.value() instanceof CraftingRecipe cr && holder.id().equals(id))
                return cr;
        }
        return null;
    }

    /**
     * Collects the Ingredient-typed fields in the order getDeclaredFields reports them and feeds
     * the first three to PinnedRecipe as template, base and addition.
     */
    private static ItemStack[] extractSmithingItems(SmithingTransformRecipe recipe) {
        // Always three entries, so callers can index 0 to 2 even when reflection finds fewer
        // fields or fails.
        ItemStack[] result = {ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY};
        try {
            List<java.lang.reflect.Field> ingFields = new ArrayList<>();
            for (java.lang.reflect.Field f : SmithingTransformRecipe.class.getDeclaredFields())
                if (Ingredient.class.isAssignableFrom(f.getType())) ingFields.add(f);
            // Math.min handles a recipe class with fewer than three Ingredient fields; any extra
            // fields are ignored.
            for (int i = 0; i < Math.min(3, ingFields.size()); i++) {
                ingFields.get(i).setAccessible(true);
                result[i] = ingredientToStack((Ingredient) ingFields.get(i).get(recipe));
            }
        } catch (Exception e) {
            DrasarexCore.LOGGER.warn("[PinnedRecipesManager] No se pudieron extraer ingredientes smithing: {}", e.getMessage());
        }
        return result;
    }

    private static ItemStack ingredientToStack(Ingredient ing) {
        if (ing == null || ing.isEmpty()) return ItemStack.EMPTY;
        try {
            ItemStack[] items = ing.getItems();
            // Shows the first matching item as a copy, so the pin does not share a stack with the
            // ingredient.
            if (items != null && items.length > 0 && !items[0].isEmpty()) return items[0].copy();
        } catch (Exception ignored) {}
        return ItemStack.EMPTY;
    }

    private File getPinsSaveFile(String worldName) {
        // The world name is inserted into the path exactly as loadForWorld received it.
        return new File(Minecraft.getInstance().gameDirectory, "zandercore/pins/" + worldName + ".json");
    }

    private File getPositionsFile() {
        // One positions file for the whole game, not one per world.
        return new File(Minecraft.getInstance().gameDirectory, "zandercore/recipe_panel_positions.json");
    }

    // ── Data classes ──────────────────────────────────────────────────────────

    public static class PinnedRecipe {
        /**
         * Check isSmithing before using recipe, because smithing pins leave it null.
         */
        public final CraftingRecipe recipe;       // null si es smithing
        public final String         recipeId;

        // Smithing-only
        public final boolean   isSmithing;
        /**
         * These four stacks are ItemStack.EMPTY for crafting pins and hold the display items for
         * smithing pins.
         */
        public final ItemStack smTemplate;
        public final ItemStack smBase;
        public final ItemStack smAddition;
        public final ItemStack smResult;

        /** Constructor para recetas de crafteo. */
        public PinnedRecipe(CraftingRecipe recipe, String recipeId) {
            this.recipe    = recipe;
            this.recipeId  = recipeId;
            this.isSmithing = false;
            this.smTemplate = ItemStack.EMPTY;
            this.smBase     = ItemStack.EMPTY;
            this.smAddition = ItemStack.EMPTY;
            this.smResult   = ItemStack.EMPTY;
        }

        /** Smithing constructor — recipe siempre null. */
        public PinnedRecipe(String recipeId, ItemStack template, ItemStack base,
                            ItemStack addition, ItemStack result) {
            this.recipe     = null;
            this.recipeId   = recipeId;
            this.isSmithing = true;
            this.smTemplate = template;
            this.smBase     = base;
            this.smAddition = addition;
            this.smResult   = result;
        }
    }

    /**
     * Plain mutable fields, which Gson fills directly when it reads the positions map.
     */
    public static class RecipePosition {
        public int x;
        public int y;

        public RecipePosition(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }
}
