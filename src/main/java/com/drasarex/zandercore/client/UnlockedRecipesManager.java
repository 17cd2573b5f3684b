/*
 * Tracks, per world, the set of recipe ids the client has unlocked and persists it as a JSON
 * array. Every public accessor calls ensureLoaded, which derives a world key from the singleplayer
 * folder name or the server address, and reloads when that key changes, saving the previous
 * world's set first. unlock saves right away and bumps a version counter that callers can compare
 * to detect changes. onLogout saves and resets, forcing a fresh load on the next access.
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.LevelResource;

// ══════════════════════════════════════════════════════════════════════════════
// MANAGER — Recetas desbloqueadas por mundo
// ══════════════════════════════════════════════════════════════════════════════

public class UnlockedRecipesManager {

    private static UnlockedRecipesManager instance;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Ids are stored as ResourceLocation strings, which match the entries in the JSON file.
     */
    private final Set<String> unlockedIds = new HashSet<>();
    private String currentWorldKey = "";
    /**
     * False before the first load and after onLogout, which forces ensureLoaded to reload even
     * when the key is unchanged.
     */
    private boolean loaded = false;

    // Versión que incrementa cada vez que se desbloquea una receta nueva.
    private int version = 0;

    private UnlockedRecipesManager() {}

    public static UnlockedRecipesManager getInstance() {
        if (instance == null) instance = new UnlockedRecipesManager();
        return instance;
    }

    // ── Lazy load ─────────────────────────────────────────────────────────────

    private void ensureLoaded() {
        String resolvedKey = resolveWorldKey();
        // Runs on every public call, so the world key is resolved again each time.
        if (!loaded || !resolvedKey.equals(currentWorldKey)) {
            DrasarexCore.LOGGER.info("[Unlocked] Lazy-load para mundo: {} (anterior: '{}')",
                    resolvedKey, currentWorldKey);
            loadForWorld(resolvedKey);
        }
    }

    private String resolveWorldKey() {
        try {
            Minecraft mc = Minecraft.getInstance();
            // With an integrated server, the key is the world folder name; for example, "My World"
            // becomes "My_World".
            if (mc.getSingleplayerServer() != null) {
                return sanitize(mc.getSingleplayerServer()
                        .getWorldPath(LevelResource.ROOT).normalize().getFileName().toString());
            }
            // Neither singleplayer nor a known server: all such sessions share the "default" key.
            if (mc.getCurrentServer() == null) return "default";
            // The address text is sanitized, so "host:port" becomes "host_port".
            return sanitize(mc.getCurrentServer().ip);
        } catch (Exception e) {
            DrasarexCore.LOGGER.warn("[Unlocked] Error resolviendo mundo, usando 'default'", e);
            return "default";
        }
    }

    public void loadForWorld(String worldKey) {
        // Saves the old set only when one was really loaded under a different key; save still sees
        // the old currentWorldKey here because it is reassigned after this.
        if (loaded && !currentWorldKey.isEmpty()
                && !currentWorldKey.equals(sanitize(worldKey))) {
            DrasarexCore.LOGGER.info("[Unlocked] Mundo cambió de '{}' a '{}', guardando datos anteriores",
                    currentWorldKey, sanitize(worldKey));
            save();
        }

        // Cleared before reading, so a missing or broken file leaves an empty set rather than the
        // previous world's ids.
        unlockedIds.clear();
        currentWorldKey = sanitize(worldKey);
        // Marked loaded even if the read below fails, so ensureLoaded does not retry until the key
        // changes or onLogout runs.
        loaded = true;

        try {
            File file = getSaveFile(currentWorldKey);
            if (!file.exists()) {
                DrasarexCore.LOGGER.info("[Unlocked] Sin archivo previo para mundo: {}", currentWorldKey);
                return;
            }
            try (FileReader reader = new FileReader(file)) {
                Type type = new TypeToken<List<String>>() {}.getType();
                List<String> ids = GSON.fromJson(reader, type);
                if (ids != null) {
                    unlockedIds.addAll(ids);
                    DrasarexCore.LOGGER.info("[Unlocked] {} recetas cargadas para mundo: {}",
                            unlockedIds.size(), currentWorldKey);
                }
            }
        } catch (Exception e) {
            DrasarexCore.LOGGER.error("[Unlocked] Error cargando para mundo: {}", currentWorldKey, e);
        }
    }

    public void onLogout() {
        // Must save before clearing; afterwards the empty key makes save a no-op.
        save();
        unlockedIds.clear();
        currentWorldKey = "";
        loaded = false;
        DrasarexCore.LOGGER.info("[Unlocked] Estado reseteado en logout");
    }

    // ── API pública ───────────────────────────────────────────────────────────

    public void unlock(ResourceLocation recipeId) {
        ensureLoaded();
        // Set.add returns false for an id already present, so duplicates neither bump the version
        // nor rewrite the file.
        if (unlockedIds.add(recipeId.toString())) {
            // Only rises here; loading another world or logging out leaves it unchanged.
            version++;
            save();
            DrasarexCore.LOGGER.info("[Unlocked] Desbloqueada: {}", recipeId);
        }
    }

    public boolean isUnlocked(ResourceLocation recipeId) {
        ensureLoaded();
        return unlockedIds.contains(recipeId.toString());
    }

    public Set<String> getUnlockedIds() {
        ensureLoaded();
        // The live set; changes made through it are neither versioned nor saved.
        return unlockedIds;
    }

    /**
     * Retorna la versión actual del set de desbloqueadas.
     * Cambia cada vez que se agrega una nueva receta.
     */
    public int getVersion() {
        return version;
    }

    public void saveNow() {
        save();
    }

    // ── Persistencia ──────────────────────────────────────────────────────────

    private void save() {
        // An empty key means nothing is loaded, either before the first load or after logout, so
        // there is nowhere to write.
        if (currentWorldKey.isEmpty()) return;
        try {
            File file = getSaveFile(currentWorldKey);
            file.getParentFile().mkdirs();
            try (FileWriter w = new FileWriter(file)) {
                // Copied to a list so Gson writes a JSON array, the same shape loadForWorld reads
                // back.
                GSON.toJson(new ArrayList<>(unlockedIds), w);
                w.flush();
                DrasarexCore.LOGGER.info("[Unlocked] Guardadas {} recetas para mundo: {}",
                        unlockedIds.size(), currentWorldKey);
            }
        } catch (Exception e) {
            DrasarexCore.LOGGER.error("[Unlocked] Error guardando para mundo: {}", currentWorldKey, e);
        }
    }

    private File getSaveFile(String worldKey) {
        Minecraft mc = Minecraft.getInstance();
        // In singleplayer the file of the open world lives inside its folder. Otherwise, and for a
        // world that is no longer open, the sanitized key names a file under the game directory.
        if (mc.getSingleplayerServer() != null && worldKey.equals(resolveWorldKey())) {
            try {
                File worldFolder = mc.getSingleplayerServer()
                        .getWorldPath(LevelResource.ROOT).toFile();
                return new File(worldFolder, "zandercore_unlocked.json");
            } catch (Exception e) {
                // On failure, falls through to the file under the game directory.
                DrasarexCore.LOGGER.warn("[Unlocked] No se pudo resolver carpeta del mundo, usando fallback", e);
            }
        }
        return new File(mc.gameDirectory, "zandercore/unlocked/" + worldKey + ".json");
    }

    private static String sanitize(String name) {
        // Replaces every character except letters, digits, underscore and hyphen with an
        // underscore, so the key is a single path segment; "a b" and "a.b" both map to "a_b".
        return name.replaceAll("[^a-zA-Z0-9_\\-]", "_");
    }
}
