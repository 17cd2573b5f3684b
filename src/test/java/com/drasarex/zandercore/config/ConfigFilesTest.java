/*
 * Checks that the three config managers create default files when none exist, correct or drop bad
 * values on read, fall back to defaults without touching files they cannot parse, and read locally
 * applied settings back at the next start. The tests rewrite the real files under the game's
 * config directory. saveFiles therefore keeps their bytes before each test, and restoreFiles
 * writes them back and calls start again, so the managers' state matches the restored files for
 * the next test. Results are seen only through the managers' static accessors and the files' text.
 */
package com.drasarex.zandercore.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import com.drasarex.zandercore.TestGame;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J3: the three config files are created with defaults, read at start and cleaned of bad values. */
class ConfigFilesTest {
    /**
     * The index order (mods, balance, individual) is shared by file(i) and by the argument order
     * of write; reordering it would feed each manager another file's text.
     */
    private static final String[] FILES = {"drasarex_mods.json", "drasarex_balance.json", "drasarex_individual_balance.json"};
    /**
     * JUnit makes a new instance for each test by default, so this map holds only the current
     * test's snapshot; LinkedHashMap keeps the files in FILES order.
     */
    private final Map<Path, byte[]> saved = new LinkedHashMap<>();

    private static Path file(int i) {
        // Each file sits in a zandercore folder under the config directory that FMLPaths reports.
        return FMLPaths.CONFIGDIR.get().resolve("zandercore").resolve(FILES[i]);
    }

    /** What the mod's constructor does at start. */
    private static void start() {
        DrasarexConfigManager.init();
        DrasarexBalanceManager.init();
        DrasarexIndividualBalanceManager.init();
    }

    /**
     * Files.writeString truncates before writing, so each file holds exactly the given text
     * afterwards, even an empty string.
     */
    private static void write(String mods, String balance, String individual) throws Exception {
        Files.writeString(file(0), mods);
        Files.writeString(file(1), balance);
        Files.writeString(file(2), individual);
    }

    private static ResourceLocation id(String id) {
        return ResourceLocation.parse(id);
    }

    @BeforeEach
    void saveFiles() throws Exception {
        // The game is booted before the files are read; Files.readAllBytes throws if a file does
        // not exist.
        TestGame.game();
        for (int i = 0; i < FILES.length; i++) saved.put(file(i), Files.readAllBytes(file(i)));
    }

    @AfterEach
    void restoreFiles() throws Exception {
        for (Map.Entry<Path, byte[]> e : saved.entrySet()) Files.write(e.getKey(), e.getValue());
        // Without this re-read the managers would keep the values the test loaded, and the next
        // test would start from them.
        start();
    }

    @Test
    void filesAreCreatedWithDefaultsAndBadValuesCleaned() throws Exception {
        // With all three files gone, start has to take its create-with-defaults path.
        for (int i = 0; i < FILES.length; i++) Files.delete(file(i));
        start();
        assertEquals(DrasarexConfigSnapshot.DEFAULTS, DrasarexConfigManager.active());
        assertEquals(DrasarexBalanceSnapshot.DEFAULTS, DrasarexBalanceManager.active());
        assertTrue(DrasarexIndividualBalanceManager.activeMap().isEmpty());
        // The written file is checked as text, so the JSON formatting (a space after each colon)
        // is part of what this asserts.
        assertTrue(Files.readString(file(0)).contains("\"armorBlessings\": true"));
        assertTrue(Files.readString(file(1)).contains("\"swordDurability\": 100"));
        assertEquals("{}", Files.readString(file(2)).trim());

        // The balance file gives 3, 123 and 5000, and the expected snapshot below holds none of
        // them, so the manager changes such values on read instead of rejecting the file; the key
        // "Bad Key!" is meant to be dropped.
        write("{\"toolGems\": false, \"swordsVanillaMode\": true}",
                "{\"armorDefense\": 3, \"toolMiningSpeed\": 123, \"swordDurability\": 5000}",
                "{\"minecraft:diamond_sword\": {\"attackDamage\": 0, \"durability\": -5}, \"Bad Key!\": {\"armor\": 1}}");
        start();
        DrasarexConfigSnapshot mods = DrasarexConfigManager.active();
        assertEquals(DrasarexConfigSnapshot.DEFAULTS.withFeature(DrasarexFeature.TOOL_GEMS, false)
                .withVanillaMode(DrasarexMod.SWORDS, true), mods);
        // The file never names the infusion table, yet it reads false because gems are off.
        assertFalse(mods.feature(DrasarexFeature.TOOL_INFUSION_TABLE));
        // The sword forge reads false only because swords vanilla mode is on; totems of another
        // mod stay on.
        assertFalse(mods.feature(DrasarexFeature.SWORD_FORGE));
        assertTrue(mods.feature(DrasarexFeature.ARMOR_TOTEMS));
        DrasarexBalanceSnapshot balance = DrasarexBalanceManager.active();
        // The record is positional, so each expected value depends on the argument order.
        assertEquals(new DrasarexBalanceSnapshot(50, 100, 100, 100, 125, 100, 100, 1000), balance);
        assertEquals(1, DrasarexIndividualBalanceManager.activeMap().size());
        // attackDamage 0 comes back as 0.1 and durability -5 as 1; stats the file left out stay
        // null.
        assertEquals(new DrasarexIndividualBalance(0.1, null, null, null, null, 1),
                DrasarexIndividualBalanceManager.get(id("minecraft:diamond_sword")));
    }

    @Test
    void unreadableFilesGiveDefaultsAndAreLeftAsTheyAre() throws Exception {
        // Two cases: empty files, and JSON cut off in the middle.
        String[][] cases = {
                {"", "", ""},
                {"{not json", "{\"armorDefense\": ", "{\"minecraft:stick\": "},
        };
        for (String[] bad : cases) {
            write(bad[0], bad[1], bad[2]);
            start();
            assertEquals(DrasarexConfigSnapshot.DEFAULTS, DrasarexConfigManager.active(), bad[0]);
            assertEquals(DrasarexBalanceSnapshot.DEFAULTS, DrasarexBalanceManager.active(), bad[1]);
            assertTrue(DrasarexIndividualBalanceManager.activeMap().isEmpty(), bad[2]);
            // The bad text is still there after start, so an unreadable file is never overwritten
            // with defaults.
            for (int i = 0; i < FILES.length; i++) assertEquals(bad[i], Files.readString(file(i)));
        }
    }

    @Test
    void individualOverridesKeepOnlyValidEntriesInParsedForm() throws Exception {
        // The entries cover an unprefixed key, out-of-range numbers, an empty object, a null value
        // and a zero armor.
        write("{}", "{}", """
                {"diamond_sword": {"attackDamage": 3.0},
                 "minecraft:diamond_sword": {"attackDamage": 25000, "miningSpeed": 0.05, "armor": -1, "toughness": 20000,
                                             "knockbackResistance": 0.5, "durability": 20000000},
                 "zreinforcedtools:empty": {},
                 "zreinforcedtools:nulled": null,
                 "zreinforced_armors:helmet": {"armor": 0}}
                """);
        start();
        assertEquals(DrasarexConfigSnapshot.DEFAULTS, DrasarexConfigManager.active());
        Map<String, DrasarexIndividualBalance> map = DrasarexIndividualBalanceManager.activeMap();
        // Only minecraft:diamond_sword and the helmet survive. In the expected record 25000
        // becomes 10000, 0.05 becomes 0.1, -1 becomes 0.0, 20000 becomes 10000, 20000000 becomes
        // 10000000, and 0.5 is kept.
        assertEquals(2, map.size(), map.toString());
        // The unprefixed key is read as minecraft:diamond_sword; the later entry with that id wins.
        assertEquals(new DrasarexIndividualBalance(10000.0, 0.1, 0.0, 10000.0, 0.5, 10000000),
                DrasarexIndividualBalanceManager.get(id("minecraft:diamond_sword")));
        // A zero armor is a valid value: it is kept and not treated as absent.
        assertEquals(0.0, DrasarexIndividualBalanceManager.get(id("zreinforced_armors:helmet")).armor());
        // The empty entry is not in the map, yet get still returns a value for its id, with its
        // stats null.
        assertNull(DrasarexIndividualBalanceManager.get(id("zreinforcedtools:empty")).durability());
    }

    @Test
    void savedSettingsAreReadBackAtTheNextStart() throws Exception {
        // fromBits builds a mods snapshot from a bit mask, which gives a mix of settings that
        // differs from the defaults.
        DrasarexConfigSnapshot mods = DrasarexConfigSnapshot.fromBits(0b10_1001_0110_0101);
        DrasarexBalanceSnapshot balance = new DrasarexBalanceSnapshot(55, 60, 65, 70, 75, 80, 85, 90);
        Map<String, DrasarexIndividualBalance> individual = Map.of("zreinforcedswords:blade",
                new DrasarexIndividualBalance(7.5, null, 2.0, null, 0.25, 900));
        // applyLocal must write to the files, since the start below reads these values back after
        // the synced defaults have replaced them in memory.
        DrasarexConfigManager.applyLocal(mods);
        DrasarexBalanceManager.applyLocal(balance);
        DrasarexIndividualBalanceManager.applyLocal(individual);
        // A synced snapshot from a server is only in memory; the next start reads the saved files.
        DrasarexBalanceManager.applySynced(DrasarexBalanceSnapshot.DEFAULTS);
        DrasarexConfigManager.applySynced(DrasarexConfigSnapshot.DEFAULTS);
        DrasarexIndividualBalanceManager.applySynced(Map.of());
        start();
        assertEquals(mods, DrasarexConfigManager.active());
        // After a start the local and active snapshots are the same.
        assertEquals(mods, DrasarexConfigManager.local());
        assertEquals(balance, DrasarexBalanceManager.active());
        assertEquals(individual, DrasarexIndividualBalanceManager.activeMap());
    }
}
