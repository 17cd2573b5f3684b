/*
 * Holds per-item balance overrides keyed by item id string in two maps. local mirrors the JSON
 * config file, and active is what lookups read. init loads the file into both maps, applyLocal
 * replaces both and saves, applySynced replaces only active, and restoreLocalRuntime points active
 * back at local. with and resetMod only build a new map from active and install nothing, so
 * callers must pass the result to applyLocal or applySynced. All incoming data goes through
 * sanitizeMap, which clamps values and drops malformed or empty entries.
 */
package com.drasarex.zandercore.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.drasarex.zandercore.DrasarexCore;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

public final class DrasarexIndividualBalanceManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type MAP_TYPE = new TypeToken<Map<String, DrasarexIndividualBalance>>() {}.getType();
    /**
     * The file sits at zandercore/drasarex_individual_balance.json under the loader's config
     * directory.
     */
    private static final Path FILE = FMLPaths.CONFIGDIR.get()
            .resolve("zandercore")
            .resolve("drasarex_individual_balance.json");

    /**
     * Readers skip locking because each map is an immutable copy (Map.of or Map.copyOf), so
     * replacing the volatile reference publishes a complete map. local differs from active only
     * while synced values are applied.
     */
    private static volatile Map<String, DrasarexIndividualBalance> active = Map.of();
    private static volatile Map<String, DrasarexIndividualBalance> local = Map.of();

    private DrasarexIndividualBalanceManager() {}

    /**
     * Until this runs, both maps are empty and get returns EMPTY for every id.
     */
    public static synchronized void init() {
        local = read();
        active = local;
    }

    /**
     * Keys are the "namespace:path" string form, and a missing entry yields EMPTY rather than
     * null.
     */
    public static DrasarexIndividualBalance get(ResourceLocation id) {
        if (id == null) return DrasarexIndividualBalance.EMPTY;
        DrasarexIndividualBalance value = active.get(id.toString());
        return value == null ? DrasarexIndividualBalance.EMPTY : value;
    }

    public static Map<String, DrasarexIndividualBalance> activeMap() {
        return active;
    }

    /**
     * A null or all-null value removes the key; other values are clamped by sanitize before being
     * stored.
     */
    public static synchronized Map<String, DrasarexIndividualBalance> with(ResourceLocation id, DrasarexIndividualBalance value) {
        LinkedHashMap<String, DrasarexIndividualBalance> next = new LinkedHashMap<>(active);
        if (value == null || value.isEmpty()) next.remove(id.toString());
        else next.put(id.toString(), sanitize(value));
        return Map.copyOf(next);
    }

    public static synchronized Map<String, DrasarexIndividualBalance> resetMod(DrasarexMod mod) {
        LinkedHashMap<String, DrasarexIndividualBalance> next = new LinkedHashMap<>(active);
        // The ":" suffix limits the match to whole namespaces: with a modId of "abc", "abc:x" is
        // removed but "abcd:x" stays.
        next.keySet().removeIf(key -> key.startsWith(mod.modId() + ":"));
        return Map.copyOf(next);
    }

    /**
     * Memory is updated before the write, so a failed save is only logged and the new values stay
     * in effect until restart.
     */
    public static synchronized void applyLocal(Map<String, DrasarexIndividualBalance> values) {
        local = sanitizeMap(values);
        active = local;
        write(local);
    }

    /**
     * Nothing is written and local is kept, so restoreLocalRuntime can return to the file's values
     * later.
     */
    public static void applySynced(Map<String, DrasarexIndividualBalance> values) {
        active = sanitizeMap(values);
    }

    public static void restoreLocalRuntime() {
        active = local;
    }

    public static String toJson(Map<String, DrasarexIndividualBalance> values) {
        // Sanitizing before encoding keeps the output within what fromJson accepts.
        return GSON.toJson(sanitizeMap(values), MAP_TYPE);
    }

    public static Map<String, DrasarexIndividualBalance> fromJson(String json) {
        try {
            // Null or blank input, and any parse error below, yield an empty map instead of an
            // exception.
            if (json == null || json.isBlank()) return Map.of();
            Map<String, DrasarexIndividualBalance> parsed = GSON.fromJson(json, MAP_TYPE);
            return sanitizeMap(parsed);
        } catch (Exception e) {
            DrasarexCore.LOGGER.warn("Could not decode individual Drasarex balance payload; ignoring it", e);
            return Map.of();
        }
    }

    private static Map<String, DrasarexIndividualBalance> read() {
        try {
            // A missing file is created holding an empty JSON object so that there is a file to
            // edit.
            if (!Files.exists(FILE)) {
                Files.createDirectories(FILE.getParent());
                write(Map.of());
                return Map.of();
            }
            try (Reader reader = Files.newBufferedReader(FILE)) {
                // Gson returns null for an empty file, and sanitizeMap turns that into an empty
                // map.
                Map<String, DrasarexIndividualBalance> parsed = GSON.fromJson(reader, MAP_TYPE);
                return sanitizeMap(parsed);
            }
        } catch (Exception e) {
            // On a read error the existing file is left untouched, and only memory falls back to
            // no overrides.
            DrasarexCore.LOGGER.error("Could not read individual Drasarex balance config; using defaults", e);
            return Map.of();
        }
    }

    private static void write(Map<String, DrasarexIndividualBalance> values) {
        try {
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE)) {
                GSON.toJson(values, MAP_TYPE, writer);
            }
        } catch (Exception e) {
            DrasarexCore.LOGGER.error("Could not save individual Drasarex balance config", e);
        }
    }

    private static Map<String, DrasarexIndividualBalance> sanitizeMap(Map<String, DrasarexIndividualBalance> input) {
        if (input == null || input.isEmpty()) return Map.of();
        LinkedHashMap<String, DrasarexIndividualBalance> out = new LinkedHashMap<>();
        for (var e : input.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) continue;
            try {
                // Parsing normalizes keys, so a key without a namespace such as "stick" is stored
                // as "minecraft:stick"; if two keys normalize to the same id, the later one wins.
                ResourceLocation id = ResourceLocation.parse(e.getKey());
                DrasarexIndividualBalance value = sanitize(e.getValue());
                if (!value.isEmpty()) out.put(id.toString(), value);
            } catch (Exception ignored) {
                // Ignore malformed keys while preserving valid overrides.
            }
        }
        return Map.copyOf(out);
    }

    /**
     * Ranges: attack damage and mining speed 0.1 to 10000, armor, toughness and knockback
     * resistance 0 to 10000, durability 1 to 10000000. For example, attackDamage -5 becomes 0.1
     * and durability 0 becomes 1, while nulls stay null, meaning not overridden.
     */
    private static DrasarexIndividualBalance sanitize(DrasarexIndividualBalance v) {
        return new DrasarexIndividualBalance(
                positive(v.attackDamage()),
                positive(v.miningSpeed()),
                nonNegative(v.armor()),
                nonNegative(v.toughness()),
                nonNegative(v.knockbackResistance()),
                positiveInt(v.durability())
        );
    }

    private static Double positive(Double v) {
        return v == null ? null : Math.max(0.1D, Math.min(10000.0D, v));
    }

    private static Double nonNegative(Double v) {
        return v == null ? null : Math.max(0.0D, Math.min(10000.0D, v));
    }

    private static Integer positiveInt(Integer v) {
        return v == null ? null : Math.max(1, Math.min(10000000, v));
    }
}
