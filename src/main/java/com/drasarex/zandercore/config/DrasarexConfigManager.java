/*
 * Holds the on/off feature flags in two snapshots, a local one saved to JSON and an active one
 * that can be overridden in memory, plus a list of listeners told of changes to active. init loads
 * from disk. applyLocal updates both snapshots and saves. applySynced overrides only active, and
 * restoreLocalRuntime puts local back. Each of those three calls notifies listeners; init does
 * not.
 */
package com.drasarex.zandercore.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drasarex.zandercore.DrasarexCore;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.neoforged.fml.loading.FMLPaths;

public final class DrasarexConfigManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FMLPaths.CONFIGDIR.get()
            .resolve("zandercore")
            .resolve("drasarex_mods.json");

    private static volatile DrasarexConfigSnapshot active = DrasarexConfigSnapshot.DEFAULTS;

    private static volatile DrasarexConfigSnapshot local = DrasarexConfigSnapshot.DEFAULTS;
    /**
     * CopyOnWriteArrayList lets a listener be added while notification is iterating; the loop
     * keeps its own copy, so the new listener misses that round but already received the current
     * value when it registered.
     */
    private static final List<Consumer<DrasarexConfigSnapshot>> ACTIVE_LISTENERS = new CopyOnWriteArrayList<>();

    private DrasarexConfigManager() {}

    /**
     * Does not notify listeners, so those registered before init keep the DEFAULTS value they were
     * handed until the next apply or restore.
     */
    public static synchronized void init() {
        local = read();
        active = local;
    }

    public static DrasarexConfigSnapshot active() { return active; }
    public static DrasarexConfigSnapshot local() { return local; }

    public static synchronized void applyLocal(DrasarexConfigSnapshot snapshot) {
        local = snapshot == null ? DrasarexConfigSnapshot.DEFAULTS : snapshot;
        active = local;
        write(local);
        // Listeners run while this method still holds the class lock, after the file has been
        // written.
        notifyActiveListeners();
    }

    public static void applySynced(DrasarexConfigSnapshot snapshot) {
        active = snapshot == null ? DrasarexConfigSnapshot.DEFAULTS : snapshot;
        notifyActiveListeners();
    }

    public static void restoreLocalRuntime() {
        active = local;
        notifyActiveListeners();
    }

    public static void addActiveListener(Consumer<DrasarexConfigSnapshot> listener) {
        if (listener == null) return;
        ACTIVE_LISTENERS.add(listener);
        // The new listener is called at once with the current active snapshot, so it needs no
        // separate first read; a null listener is ignored, and adding the same one twice makes it
        // run twice.
        listener.accept(active);
    }

    private static void notifyActiveListeners() {
        for (Consumer<DrasarexConfigSnapshot> listener : ACTIVE_LISTENERS) {
            try {
                // active is read again for each listener, so each one sees the value current at
                // the moment it is called.
                listener.accept(active);
            } catch (Exception e) {
                DrasarexCore.LOGGER.warn("Drasarex config listener failed", e);
            }
        }
    }

    private static DrasarexConfigSnapshot read() {
        try {
            if (!Files.exists(FILE)) {
                Files.createDirectories(FILE.getParent());
                write(DrasarexConfigSnapshot.DEFAULTS);
                return DrasarexConfigSnapshot.DEFAULTS;
            }
            try (Reader reader = Files.newBufferedReader(FILE)) {
                DiskConfig disk = GSON.fromJson(reader, DiskConfig.class);
                // Flags missing from the JSON keep the DiskConfig defaults (vanilla modes off, all
                // features on); an empty file yields null and so DEFAULTS.
                return disk == null ? DrasarexConfigSnapshot.DEFAULTS : disk.toSnapshot();
            }
        } catch (Exception e) {
            // Malformed JSON or an I/O error leaves the file untouched and starts from defaults.
            DrasarexCore.LOGGER.error("Could not read Drasarex's Mods config; using defaults", e);
            return DrasarexConfigSnapshot.DEFAULTS;
        }
    }

    private static void write(DrasarexConfigSnapshot snapshot) {
        try {
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE)) {
                GSON.toJson(DiskConfig.from(snapshot), writer);
            }
        } catch (Exception e) {
            DrasarexCore.LOGGER.error("Could not save Drasarex's Mods config", e);
        }
    }

    private static final class DiskConfig {
        boolean armorsVanillaMode = false;
        boolean armorBlessings = true;
        boolean armorTotems = true;
        boolean armorBoosters = true;

        boolean toolsVanillaMode = false;
        boolean toolGems = true;
        boolean toolPassives = true;
        boolean toolFishingPassives = true;
        boolean toolInfusionTable = true;
        boolean toolTreasureLoot = true;

        boolean swordsVanillaMode = false;
        boolean swordHearts = true;
        boolean swordForge = true;
        boolean swordPassives = true;

        DrasarexConfigSnapshot toSnapshot() {
            // Fourteen booleans are passed by position, so their order must match the
            // DrasarexConfigSnapshot constructor; a swap would still compile.
            return new DrasarexConfigSnapshot(
                    armorsVanillaMode,
                    armorBlessings,
                    armorTotems,
                    armorBoosters,
                    toolsVanillaMode,
                    toolGems,
                    toolPassives,
                    toolFishingPassives,
                    toolInfusionTable,
                    toolTreasureLoot,
                    swordsVanillaMode,
                    swordHearts,
                    swordForge,
                    swordPassives
            );
        }

        static DiskConfig from(DrasarexConfigSnapshot s) {
            DiskConfig d = new DiskConfig();
            d.armorsVanillaMode = s.armorsVanillaMode();
            d.armorBlessings = s.armorBlessings();
            d.armorTotems = s.armorTotems();
            d.armorBoosters = s.armorBoosters();

            d.toolsVanillaMode = s.toolsVanillaMode();
            d.toolGems = s.toolGems();
            d.toolPassives = s.toolPassives();
            d.toolFishingPassives = s.toolFishingPassives();
            d.toolInfusionTable = s.toolInfusionTable();
            d.toolTreasureLoot = s.toolTreasureLoot();

            d.swordsVanillaMode = s.swordsVanillaMode();
            d.swordHearts = s.swordHearts();
            d.swordForge = s.swordForge();
            d.swordPassives = s.swordPassives();
            return d;
        }
    }
}
