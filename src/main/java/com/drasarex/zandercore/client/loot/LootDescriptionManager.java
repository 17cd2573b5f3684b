/*
 * Loads item loot descriptions from JSON resources on each reload and keeps them in one shared
 * instance, keyed by item id. prepare reads and checks every file into a fresh map. apply then
 * moves that map's contents into descriptionsByItem, which the lookups read. replaceFromNetwork
 * can overwrite the same map with synced data, and getSnapshot hands out a copy of it.
 */
package com.drasarex.zandercore.client.loot;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.drasarex.zandercore.DrasarexCore;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;

/**
 * Descripciones de loot desde datapack: data/&lt;ns&gt;/loot_descriptions/&lt;path&gt;.json
 * Estructura: { "item": "namespace:id_item", "lines": [ "línea 1", ... ] }
 * Cada entrada se indexa por el id del item (ResourceLocation).
 */
public class LootDescriptionManager extends SimplePreparableReloadListener<Map<ResourceLocation, List<String>>> {

    /**
     * Single shared instance. The constructor is private, so reloads, network replacements and
     * lookups all go through this object.
     */
    public static final LootDescriptionManager INSTANCE = new LootDescriptionManager();

    private static final Gson GSON = new Gson();
    private static final String PATH = "loot_descriptions";

    private final Map<ResourceLocation, List<String>> descriptionsByItem = new HashMap<>();

    private LootDescriptionManager() {}

    @Override
    protected Map<ResourceLocation, List<String>> prepare(ResourceManager manager, net.minecraft.util.profiling.ProfilerFiller profiler) {
        Map<ResourceLocation, List<String>> loaded = new HashMap<>();
        // Only paths ending in .json under loot_descriptions are read. Each file is handled on its
        // own: a failure is logged and the loop goes on to the next file. If two files name the
        // same item, the one visited later replaces the earlier entry.
        manager.listResources(PATH, loc -> loc.getPath().endsWith(".json")).forEach((loc, resource) -> {
            try (InputStreamReader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
                JsonObject json = GSON.fromJson(reader, JsonObject.class);
                if (json == null || !json.has("item") || !json.get("item").isJsonPrimitive()) {
                    DrasarexCore.LOGGER.debug("[LootDescriptionManager] {} no tiene item; se ignora", loc);
                    return;
                }
                String itemId = json.get("item").getAsString();
                // A missing lines key, a value that is not an array and an empty array all skip
                // the file with a warning.
                JsonArray linesArray = json.has("lines") && json.get("lines").isJsonArray() ? json.getAsJsonArray("lines") : null;
                if (linesArray == null || linesArray.isEmpty()) {
                    DrasarexCore.LOGGER.warn("[LootDescriptionManager] {} no tiene líneas, ignorado", loc);
                    return;
                }
                List<String> lines = new ArrayList<>();
                // An element that Gson cannot turn into a string throws here, and the catch below
                // then drops the whole file.
                linesArray.forEach(el -> lines.add(el.getAsString()));
                // An item id that cannot be parsed throws here, so that file is skipped too.
                ResourceLocation itemKey = ResourceLocation.parse(itemId);
                loaded.put(itemKey, lines);
                DrasarexCore.LOGGER.debug("[LootDescriptionManager] Cargado: {}", loc);
            } catch (Exception e) {
                DrasarexCore.LOGGER.error("[LootDescriptionManager] Error al cargar {}: {}", loc, e.getMessage());
            }
        });
        DrasarexCore.LOGGER.info("[LootDescriptionManager] {} descripciones cargadas", loaded.size());
        return loaded;
    }

    @Override
    protected void apply(Map<ResourceLocation, List<String>> loaded, ResourceManager manager, net.minecraft.util.profiling.ProfilerFiller profiler) {
        // Clearing first means an item whose file was removed loses its description after a
        // reload.
        descriptionsByItem.clear();
        descriptionsByItem.putAll(loaded);
    }

    /**
     * Obtiene la descripción del loot para un item, o null si no hay datos.
     */
    public List<String> getDescription(ResourceLocation itemKey) {
        // Returns null when the item has no entry.
        return descriptionsByItem.get(itemKey);
    }

    public boolean hasDescription(ResourceLocation itemKey) {
        return descriptionsByItem.containsKey(itemKey);
    }

    /**
     * Snapshot thread-safe del estado actual (copia defensiva).
     */
    public synchronized Map<ResourceLocation, List<String>> getSnapshot() {
        return copyDescriptions(descriptionsByItem);
    }

    /**
     * Reemplaza el contenido con datos recibidos por red.
     */
    public synchronized void replaceFromNetwork(Map<ResourceLocation, List<String>> syncedDescriptions) {
        descriptionsByItem.clear();
        descriptionsByItem.putAll(copyDescriptions(syncedDescriptions));
    }

    /**
     * Entries with a null key or a null line list are left out. List.copyOf makes each kept list
     * unmodifiable and throws NullPointerException if a list holds a null line.
     */
    private static Map<ResourceLocation, List<String>> copyDescriptions(Map<ResourceLocation, List<String>> source) {
        Map<ResourceLocation, List<String>> copy = new HashMap<>();
        source.forEach((key, lines) -> {
            if (key == null || lines == null) {
                return;
            }
            copy.put(key, List.copyOf(lines));
        });
        return copy;
    }
}
