/*
 * Keeps the balance percentages in memory as two snapshots and saves one of them as pretty-printed
 * JSON. init loads the file into both local and active. applyLocal replaces both and saves.
 * applySynced swaps only active, and restoreLocalRuntime points active back at local. Readers call
 * active() without locking, and every snapshot they get is normalized, because disk values also
 * pass through the record constructor.
 */
package com.drasarex.zandercore.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drasarex.zandercore.DrasarexCore;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

public final class DrasarexBalanceManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FMLPaths.CONFIGDIR.get()
            .resolve("zandercore")
            .resolve("drasarex_balance.json");

    /**
     * Volatile so that the lock-free active() sees the latest assignment; both start as DEFAULTS,
     * which is what callers get before init runs.
     */
    private static volatile DrasarexBalanceSnapshot active = DrasarexBalanceSnapshot.DEFAULTS;
    private static volatile DrasarexBalanceSnapshot local  = DrasarexBalanceSnapshot.DEFAULTS;

    private DrasarexBalanceManager() {}

    /**
     * Reads the disk first, then points active at the same object, so any synced override made
     * before this call is discarded.
     */
    public static synchronized void init() {
        local  = read();
        active = local;
    }

    public static DrasarexBalanceSnapshot active() {
        return active;
    }

    /** Stores the snapshot as the local one, makes it active and saves it to disk. */
    public static synchronized void applyLocal(DrasarexBalanceSnapshot snapshot) {
        local  = snapshot == null ? DrasarexBalanceSnapshot.DEFAULTS : snapshot;
        active = local;
        // The save comes after the in-memory update, and write logs instead of throwing, so a
        // failed save still leaves the new values in effect for this run.
        write(local);
    }

    /** Replaces only the active snapshot. Keeps local snapshot intact. */
    public static void applySynced(DrasarexBalanceSnapshot snapshot) {
        active = snapshot == null ? DrasarexBalanceSnapshot.DEFAULTS : snapshot;
    }

    public static void restoreLocalRuntime() {
        active = local;
    }

    private static DrasarexBalanceSnapshot read() {
        try {
            if (!Files.exists(FILE)) {
                Files.createDirectories(FILE.getParent());
                write(DrasarexBalanceSnapshot.DEFAULTS);
                return DrasarexBalanceSnapshot.DEFAULTS;
            }
            try (Reader reader = Files.newBufferedReader(FILE)) {
                DiskConfig disk = GSON.fromJson(reader, DiskConfig.class);
                // Gson returns null for an empty file. Keys missing from the JSON keep the
                // DiskConfig value of 100, and keys that are present are clamped and rounded by
                // the snapshot constructor, e.g. 1234 becomes 1000.
                return disk == null ? DrasarexBalanceSnapshot.DEFAULTS : disk.snapshot();
            }
        } catch (Exception e) {
            // A parse or I/O failure falls back to defaults without rewriting the file, so the
            // broken file stays on disk to be repaired by hand.
            DrasarexCore.LOGGER.error("Could not read Drasarex balance config; using defaults", e);
            return DrasarexBalanceSnapshot.DEFAULTS;
        }
    }

    private static void write(DrasarexBalanceSnapshot snapshot) {
        try {
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE)) {
                GSON.toJson(DiskConfig.from(snapshot), writer);
            }
        } catch (Exception e) {
            DrasarexCore.LOGGER.error("Could not save Drasarex balance config", e);
        }
    }

    private static final class DiskConfig {
        int armorDefense     = 100;
        int armorToughness   = 100;
        int armorDurability  = 100;
        int toolAttackDamage = 100;
        int toolMiningSpeed  = 100;
        int toolDurability   = 100;
        int swordAttackDamage = 100;
        int swordDurability   = 100;

        /**
         * Arguments are positional and all int, so their order must match the record components
         * exactly; a swap would still compile and silently mix stats.
         */
        DrasarexBalanceSnapshot snapshot() {
            return new DrasarexBalanceSnapshot(
                    armorDefense, armorToughness, armorDurability,
                    toolAttackDamage, toolMiningSpeed, toolDurability,
                    swordAttackDamage, swordDurability
            );
        }

        static DiskConfig from(DrasarexBalanceSnapshot s) {
            DiskConfig d = new DiskConfig();
            d.armorDefense      = s.armorDefense();
            d.armorToughness    = s.armorToughness();
            d.armorDurability   = s.armorDurability();
            d.toolAttackDamage  = s.toolAttackDamage();
            d.toolMiningSpeed   = s.toolMiningSpeed();
            d.toolDurability    = s.toolDurability();
            d.swordAttackDamage = s.swordAttackDamage();
            d.swordDurability   = s.swordDurability();
            return d;
        }
    }
}
