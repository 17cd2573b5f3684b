/*
 * Exercises the /zandercore command tree as the server's operator player. It reads back the
 * command feedback lines, the managers' snapshots and the JSON files in the zandercore config
 * folder. Two sibling-mod items are registered once for the whole class: a pickaxe with tier speed
 * 8 and durability 1000, and a sword with durability 700. Every test ends with a config reset and
 * a full balance reset, so each one starts from defaults. run adds the leading slash and returns
 * the feedback lines, which most assertions compare exactly.
 */
package com.drasarex.zandercore.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.drasarex.zandercore.TestGame;
import com.drasarex.zandercore.config.DrasarexBalanceManager;
import com.drasarex.zandercore.config.DrasarexBalanceSnapshot;
import com.drasarex.zandercore.config.DrasarexBalanceStat;
import com.drasarex.zandercore.config.DrasarexConfigManager;
import com.drasarex.zandercore.config.DrasarexConfigSnapshot;
import com.drasarex.zandercore.config.DrasarexFeature;
import com.drasarex.zandercore.config.DrasarexIndividualBalance;
import com.drasarex.zandercore.config.DrasarexIndividualBalanceManager;
import com.drasarex.zandercore.config.DrasarexMod;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TieredItem;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J4-J7: the /zandercore command tree, typed as the operator player, and the rules under it. */
class DrasarexCommandsTest {
    /**
     * The ids are in the sibling mods' namespaces, since the commands refuse items from other
     * mods.
     */
    private static final String PICK = "zreinforcedtools:cmdtest_pickaxe";
    private static final String SWORD = "zreinforcedswords:cmdtest_sword";
    private static Launcher game;

    @BeforeAll
    static void boot() {
        // This method is static because BeforeAll runs once for the class; the items go into the
        // global registry, which lasts as long as the game.
        game = TestGame.game();
        // Sibling-mod equipment, registered the way those mods register their items.
        register(PICK, new TieredItem(() -> 8.0F, new Item.Properties().durability(1000)));
        register(SWORD, new Item(new Item.Properties().durability(700)));
    }

    private static void register(String id, Item item) {
        ResourceLocation key = ResourceLocation.parse(id);
        // Skips ids already present, so booting the class again within one game does not register
        // them twice.
        if (!BuiltInRegistries.ITEM.containsKey(key)) Registry.register(BuiltInRegistries.ITEM, key, item);
    }

    @AfterEach
    void reset() {
        // The resets go through commands rather than direct manager calls, so they take the same
        // save and sync path as the tests themselves.
        game.runCommand("zandercore config reset");
        game.runCommand("zandercore balance resetAll");
    }

    private static List<String> run(String command) {
        // Every command typed through this helper gets the leading slash; runCommand is also
        // called without one elsewhere.
        return game.runCommand("/zandercore " + command);
    }

    private static String file(String name) throws Exception {
        // Returns the raw file text, so assertions can look for exact JSON fragments such as
        // "toolGems": false.
        return Files.readString(FMLPaths.CONFIGDIR.get().resolve("zandercore").resolve(name));
    }

    @Test
    void configToggleIsSavedAndSyncedThenReset() throws Exception {
        List<DrasarexConfigSnapshot> seen = new ArrayList<>();
        // Records each active snapshot the manager announces; clear drops anything recorded before
        // the command under test.
        DrasarexConfigManager.addActiveListener(seen::add);
        seen.clear();

        assertEquals(List.of("gems = false"), run("config tools gems false"));
        assertFalse(DrasarexConfigManager.local().toolGems());
        assertTrue(file("drasarex_mods.json").contains("\"toolGems\": false"));
        // Saved locally, then the client handler applied the decoded copy of the same settings.
        assertEquals(2, seen.size());
        assertEquals(DrasarexConfigManager.local(), seen.get(1));
        assertNotSame(DrasarexConfigManager.local(), DrasarexConfigManager.active());

        // A per-mod reset turns toolGems back on, and the full reset then announces exactly the
        // defaults as the last snapshot.
        assertEquals(List.of("Reinforced Tools gameplay settings reset."), run("config tools reset"));
        assertTrue(DrasarexConfigManager.active().toolGems());
        assertEquals(List.of("Drasarex gameplay settings reset to defaults."), run("config reset"));
        assertEquals(DrasarexConfigSnapshot.DEFAULTS, seen.get(seen.size() - 1));
    }

    @Test
    void globalBalanceIsSavedSyncedAndReset() throws Exception {
        // 150 is stored as a percent: the feedback shows 150% and the file saves it under
        // toolAttackDamage.
        assertEquals(List.of("damage = 150%"), run("balance global tools damage 150"));
        assertTrue(file("drasarex_balance.json").contains("\"toolAttackDamage\": 150"));
        DrasarexBalanceSnapshot synced = DrasarexBalanceManager.active();
        // After restoreLocalRuntime, the active snapshot equals the synced one in value but is a
        // different instance.
        DrasarexBalanceManager.restoreLocalRuntime();
        assertEquals(150, synced.toolAttackDamage());
        assertEquals(DrasarexBalanceManager.active(), synced);
        assertNotSame(DrasarexBalanceManager.active(), synced);

        assertEquals(List.of("Reinforced Tools global balance reset."), run("balance global tools reset"));
        assertEquals(DrasarexBalanceSnapshot.DEFAULTS, DrasarexBalanceManager.active());
    }

    @Test
    void itemStatsShowSetResetAndSuggest() throws Exception {
        // With no overrides, the item reports its own stats: tier speed 8 and durability 1000.
        assertEquals(List.of(PICK + " | miningSpeed=8 | durability=1000"), run("balance item " + PICK));
        assertEquals(List.of(PICK + " durability = 2500"), run("balance item " + PICK + " durability 2500"));
        assertEquals(List.of(PICK + " miningSpeed = 12.5"), run("balance item " + PICK + " miningSpeed 12.5"));
        assertTrue(file("drasarex_individual_balance.json").contains(PICK));
        assertEquals(List.of(PICK + " | miningSpeed=12.5 | durability=2500"), run("balance item " + PICK));
        // Resetting one stat drops only that override: durability falls back to 1000 while
        // miningSpeed keeps 12.5.
        assertEquals(List.of(PICK + " durability reset to global/default."), run("balance item " + PICK + " reset durability"));
        assertEquals(List.of(PICK + " | miningSpeed=12.5 | durability=1000"), run("balance item " + PICK));
        // A full item reset removes the whole entry, leaving the override map empty.
        assertEquals(List.of(PICK + " individual balance reset."), run("balance item " + PICK + " reset"));
        assertTrue(DrasarexIndividualBalanceManager.activeMap().isEmpty());

        CommandDispatcher<CommandSourceStack> dispatcher = game.server.getCommands().getDispatcher();
        // The typed namespace differs in case from the registered one, yet the only suggestion is
        // the pickaxe id. The permission level 4 source is an operator, and join waits for the
        // suggestion future to complete.
        String typed = "zandercore balance item ZReinforcedTools:cmd";
        List<String> offered = dispatcher.getCompletionSuggestions(dispatcher.parse(typed, new CommandSourceStack(game.player, game.server, 4)))
                .join().getList().stream().map(Suggestion::getText).toList();
        assertEquals(List.of(PICK), offered);
    }

    @Test
    void individualResetPerModAndResetAll() throws Exception {
        // One override is set per sibling mod, plus a global stat, so each reset below can be seen
        // to reach only its own scope.
        run("balance item " + PICK + " durability 2000");
        run("balance item " + SWORD + " durability 900");
        run("balance global armors defense 200");

        assertEquals(List.of("Reinforced Tools individual item overrides reset."), run("balance individual reset tools"));
        // After the tools reset, only the sword's entry remains, with its durability of 900 in the
        // record's last component.
        assertEquals(Map.of(SWORD, new DrasarexIndividualBalance(null, null, null, null, null, 900)), DrasarexIndividualBalanceManager.activeMap());
        assertEquals(List.of("All individual item overrides reset."), run("balance individual reset all"));
        assertTrue(DrasarexIndividualBalanceManager.activeMap().isEmpty());

        run("balance item " + SWORD + " durability 900");
        // resetAll clears both the individual overrides and the global balance, and the saved
        // overrides file no longer names any item.
        assertEquals(List.of("All Drasarex balance settings reset."), run("balance resetAll"));
        assertTrue(DrasarexIndividualBalanceManager.activeMap().isEmpty());
        assertEquals(DrasarexBalanceSnapshot.DEFAULTS, DrasarexBalanceManager.active());
        assertFalse(file("drasarex_individual_balance.json").contains("zreinforced"));
    }

    @Test
    void percentMustBeInRangeAndSnapsToStepsOfFive() {
        // 49 and 1005 fall outside the accepted range of 50 to 1000, so neither one changes the
        // balance.
        run("balance global swords damage 49");
        run("balance global swords damage 1005");
        assertEquals(DrasarexBalanceSnapshot.DEFAULTS, DrasarexBalanceManager.active());
        // Values in range snap to the nearest multiple of five: 103 becomes 105 and 52 becomes 50.
        assertEquals(List.of("damage = 105%"), run("balance global swords damage 103"));
        assertEquals(List.of("durability = 50%"), run("balance global swords durability 52"));
        run("balance global armors toughness 300");
        run("balance global tools miningSpeed 400");
        // A per-mod reset leaves the other mods' stats alone.
        run("balance global swords reset");
        assertEquals(DrasarexBalanceSnapshot.DEFAULTS.with(DrasarexBalanceStat.ARMOR_TOUGHNESS, 300).with(DrasarexBalanceStat.TOOL_MINING_SPEED, 400),
                DrasarexBalanceManager.active());
    }

    @Test
    void shownStatsFollowTheGlobalPercentButAnOverrideIsNotScaled() {
        // Global percents scale the item's base stats: 150% of durability 1000 is 1500, and 50% of
        // speed 8 is 4.
        run("balance global tools durability 150");
        run("balance global tools miningSpeed 50");
        assertEquals(List.of(PICK + " | miningSpeed=4 | durability=1500"), run("balance item " + PICK));
        // An override is reported as set, 2000, and is not scaled to 3000 by the 150% durability.
        run("balance item " + PICK + " durability 2000");
        assertEquals(List.of(PICK + " | miningSpeed=4 | durability=2000"), run("balance item " + PICK));
    }

    @Test
    void perModConfigResetKeepsTheOtherModsAndBadInputChangesNothing() {
        // The expected snapshot differs from the defaults only by the armors vanilla mode, tools
        // infusion table and swords forge changes, so the flying and hearts commands leave the
        // active settings as they were.
        run("config armors vanilla true");
        run("config tools infusionTable false");
        run("config swords forge false");
        run("config swords flying true");
        run("config swords hearts maybe");
        DrasarexConfigSnapshot all = DrasarexConfigSnapshot.DEFAULTS.withVanillaMode(DrasarexMod.ARMORS, true)
                .withFeature(DrasarexFeature.TOOL_INFUSION_TABLE, false).withFeature(DrasarexFeature.SWORD_FORGE, false);
        assertEquals(all, DrasarexConfigManager.active());

        // Each per-mod reset undoes only that mod's changes; the tools infusion table change
        // survives both resets.
        run("config armors reset");
        assertEquals(all.withVanillaMode(DrasarexMod.ARMORS, false), DrasarexConfigManager.active());
        run("config swords reset");
        assertEquals(DrasarexConfigSnapshot.DEFAULTS.withFeature(DrasarexFeature.TOOL_INFUSION_TABLE, false), DrasarexConfigManager.active());
    }

    @Test
    void itemOutsideTheCatalogOrStatNotSupportedIsRefused() {
        // An item outside the catalog is refused, whether it is shown or reset and whether or not
        // a namespace is given.
        assertEquals(List.of("Unknown Drasarex equipment item."), run("balance item minecraft:diamond_sword"));
        assertEquals(List.of("Unknown Drasarex equipment item."), run("balance item diamond_sword reset"));
        // When setting a stat, the refusal names the item if it is not from a sibling mod.
        assertEquals(List.of("Item is not from Reinforced Armors, Tools or Swords: minecraft:stick"), run("balance item minecraft:stick durability 5"));
        // The pickaxe has no attack damage stat to override.
        assertEquals(List.of(PICK + " does not support attackDamage."), run("balance item " + PICK + " attackDamage 5"));
        // A mining speed of 0 is not stored either, so the override map stays empty.
        run("balance item " + PICK + " miningSpeed 0");
        assertTrue(DrasarexIndividualBalanceManager.activeMap().isEmpty());
    }

    @Test
    void nonOperatorCannotReachTheCommand() {
        // At permission level 0 the dispatcher returns 0 and the setting keeps its default.
        CommandSourceStack source = new CommandSourceStack(game.player, game.server, 0);
        assertEquals(0, game.server.getCommands().performPrefixedCommand(source, "/zandercore config tools gems false"));
        assertTrue(DrasarexConfigManager.active().toolGems());
    }
}
