/*
 * Persists the player's favorite recipe ids as a JSON array of strings in a file under the game
 * directory, through one lazily created shared instance. The file is read only once, by the first
 * ensureLoaded call, so callers run that before reading favorites. After that, every toggle
 * rewrites the whole file from the in-memory set.
 */
package com.drasarex.zandercore.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.drasarex.zandercore.DrasarexCore;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class FavoriteRecipesManager {

    private static FavoriteRecipesManager instance;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Ids are stored in their string form so they round-trip through JSON as plain strings; the
     * LinkedHashSet keeps first-added order and rejects duplicates.
     */
    private final Set<String> favoriteIds = new LinkedHashSet<>();
    private boolean loaded = false;

    private FavoriteRecipesManager() {}

    public static FavoriteRecipesManager getInstance() {
        if (instance == null) instance = new FavoriteRecipesManager();
        return instance;
    }

    public void ensureLoaded() {
        // The flag is set before loading, so a load that throws is not retried and favorites then
        // start from whatever the set already holds.
        if (!loaded) {
            loaded = true;
            load();
        }
    }

    private void load() {
        try {
            File file = getSaveFile();
            // A missing file just means no favorites yet; the file is first created by save.
            if (!file.exists()) return;
            try (FileReader reader = new FileReader(file)) {
                Type type = new TypeToken<List<String>>(){}.getType();
                List<String> ids = GSON.fromJson(reader, type);
                if (ids != null) {
                    // Merged into the existing set, so ids toggled before loading are kept and
                    // duplicate entries in the file collapse to one.
                    favoriteIds.addAll(ids);
                    DrasarexCore.LOGGER.info("[Favorites] {} favoritos cargados", favoriteIds.size());
                }
            }
        } catch (Exception e) {
            DrasarexCore.LOGGER.error("[Favorites] Error cargando", e);
        }
    }

    public boolean toggle(ResourceLocation recipeId) {
        String id = recipeId.toString();
        boolean nowFav;
        // Returns the new state: true when the id was just added, false when it was removed.
        if (favoriteIds.contains(id)) {
            favoriteIds.remove(id);
            nowFav = false;
        } else {
            favoriteIds.add(id);
            nowFav = true;
        }
        // Writes on every toggle; write errors are only logged, so the set in memory can differ
        // from the file.
        save();
        return nowFav;
    }

    public boolean isFavorite(ResourceLocation recipeId) {
        return favoriteIds.contains(recipeId.toString());
    }

    public Set<String> getFavoriteIds() {
        // Returns the live set, so changes made through it alter favorites without being saved.
        return favoriteIds;
    }

    private void save() {
        try {
            File file = getSaveFile();
            // Creates the zandercore folder under the game directory if it doesn't exist yet.
            file.getParentFile().mkdirs();
            try (FileWriter w = new FileWriter(file)) {
                GSON.toJson(new ArrayList<>(favoriteIds), w);
                w.flush();
            }
        } catch (Exception e) {
            DrasarexCore.LOGGER.error("[Favorites] Error guardando", e);
        }
    }

    private File getSaveFile() {
        return new File(Minecraft.getInstance().gameDirectory, "zandercore/browser_favorites.json");
    }
}
