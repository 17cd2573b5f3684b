/*
 * Drives the in-game configuration screens by clicking their widgets, from the vanilla Options
 * screen down to the per-item editor. After each action it checks the managers' active or local
 * snapshots and the JSON files written under the config directory. Before each test, a ModList
 * that also reports the three Reinforced mod ids as loaded is installed, so the overview offers
 * one card per mod. The snapshots held in fields are applied back afterwards, so one test's
 * changes do not reach the next. openSettings is the shared path into a mod's settings page, and
 * switches finds that page's toggles by their On/Off labels.
 */
package com.drasarex.zandercore.client.screen.config;

import static com.drasarex.zandercore.client.ClientClicks.click;
import static com.drasarex.zandercore.client.ClientClicks.widgets;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.drasarex.zandercore.TestGame;
import com.drasarex.zandercore.config.DrasarexBalanceManager;
import com.drasarex.zandercore.config.DrasarexBalanceSnapshot;
import com.drasarex.zandercore.config.DrasarexBalanceStat;
import com.drasarex.zandercore.config.DrasarexConfigManager;
import com.drasarex.zandercore.config.DrasarexConfigSnapshot;
import com.drasarex.zandercore.config.DrasarexIndividualBalance;
import com.drasarex.zandercore.config.DrasarexIndividualBalanceManager;
import com.drasarex.zandercore.config.DrasarexItemBalanceCatalog;
import com.drasarex.zandercore.config.DrasarexMod;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J30: the "Drasarex's Mods" button on the Options screen and the screens behind it. */
class DrasarexModsScreensTest {
    /**
     * Positions of each mod's Configure button on the overview; openSettings passes one as the
     * index of the button to click, so TOOLS clicks the second.
     */
    private static final int ARMORS = 0, TOOLS = 1, SWORDS = 2;
    private final Launcher game = TestGame.game();
    private final ModList installed = ModList.get();
    /**
     * These fields are filled when the test instance is built, before the BeforeEach method runs,
     * so they hold the state from before the test; restore applies them back locally.
     */
    private final DrasarexConfigSnapshot config = DrasarexConfigManager.local();
    private final DrasarexBalanceSnapshot balance = DrasarexBalanceManager.active();
    private final Map<String, DrasarexIndividualBalance> individual = DrasarexIndividualBalanceManager.activeMap();

    @BeforeEach
    void siblingModsInstalled() {
        // The replacement list claims the three sibling mod ids, and isLoaded also defers to the
        // list installed before, so mods that really are loaded still answer true.
        ModList.set(new ModList(Set.of("zreinforced_armors", "zreinforcedtools", "zreinforcedswords")) {
            @Override
            public boolean isLoaded(String modId) {
                return super.isLoaded(modId) || installed.isLoaded(modId);
            }
        });
    }

    @AfterEach
    void restore() {
        // Close whatever screen is open before the mod list and managers are put back.
        game.client.setScreen(null);
        ModList.set(installed);
        DrasarexConfigManager.applyLocal(config);
        DrasarexBalanceManager.applyLocal(balance);
        DrasarexIndividualBalanceManager.applyLocal(individual);
    }

    private Screen screen() {
        return game.client.screen;
    }

    /**
     * Reads the named file from the zandercore folder of the config directory and parses it, so
     * assertions check what was written to disk and not only the in-memory state.
     */
    private static JsonObject saved(String file) throws Exception {
        return JsonParser.parseString(Files.readString(FMLPaths.CONFIGDIR.get().resolve("zandercore").resolve(file))).getAsJsonObject();
    }

    /** Options, then the mods button, then the card's Configure button. */
    private DrasarexModSettingsScreen openSettings(int card) {
        // Starts at the vanilla Options screen with no parent, the way a player reaches it.
        game.client.setScreen(new OptionsScreen(null, game.client.options));
        click(screen(), "Drasarex's Mods");
        assertInstanceOf(DrasarexModsScreen.class, screen());
        click(screen(), "Configure", card);
        return assertInstanceOf(DrasarexModSettingsScreen.class, screen());
    }

    /** The vanilla-mode switch, then the feature switches of the page. */
    private List<AbstractWidget> switches() {
        // Callers rely on the order: index 0 is the vanilla-mode switch and later indexes are the
        // page's feature switches.
        return widgets(screen(), "On", "Off");
    }

    @Test
    void balanceAndPerItemValuesAreSentToTheServerWhichSavesThem() throws Exception {
        ResourceLocation pick = ResourceLocation.parse("zreinforcedtools:screen_test_pick");
        // The item is registered only when absent, since the item registry outlives a single test
        // and the same id must not be registered twice.
        if (!BuiltInRegistries.ITEM.containsKey(pick)) Registry.register(BuiltInRegistries.ITEM, pick, new Item(new Item.Properties().durability(500)));
        // Read before the click, so the expected value is stated relative to whatever the balance
        // currently is.
        int speed = DrasarexBalanceManager.active().value(DrasarexBalanceStat.TOOL_MINING_SPEED);
        openSettings(TOOLS);
        click(screen(), "Balance");

        // The second "+" on the tools balance page is the mining speed row; one click raises it by
        // a step of five, e.g. 100 becomes 105.
        click(screen(), "+", 1);

        assertEquals(speed + 5, DrasarexBalanceManager.active().value(DrasarexBalanceStat.TOOL_MINING_SPEED));
        assertEquals(speed + 5, saved("drasarex_balance.json").get("toolMiningSpeed").getAsInt());

        click(screen(), "Per-item settings");
        int index = DrasarexItemBalanceCatalog.items(DrasarexMod.TOOLS).indexOf(pick);
        // Items are listed three per page, so an item at catalog index 7 needs two clicks on ">"
        // and then the Edit button at position 1 of that page.
        for (int page = 0; page < index / 3; page++) click(screen(), ">");
        click(screen(), "Edit", index % 3);
        // The first EditBox on the editor is taken to be the durability field.
        EditBox durability = (EditBox) screen().children().stream().filter(EditBox.class::isInstance).findFirst().orElseThrow();
        click(screen(), durability);
        // Key presses and typed characters go through the screen's own input handlers, the same
        // entry points the keyboard uses; the presses empty the field before the new value is
        // typed.
        for (int i = 0; i < 3; i++) screen().keyPressed(259, 0, 0);
        for (char c : "750".toCharArray()) screen().charTyped(c, 0);
        click(screen(), "Apply");

        // The override is checked both in the manager and in the saved file, where it is keyed by
        // the item id.
        assertEquals(750, DrasarexIndividualBalanceManager.get(pick).durability());
        assertEquals(750, saved("drasarex_individual_balance.json").getAsJsonObject(pick.toString()).get("durability").getAsInt());
        // One frame is rendered and its drawn text searched, so the confirmation must actually be
        // on screen.
        assertTrue(game.client.renderFrame(0, 0).drawnStrings().contains("Saved"));
    }

    @Test
    void offlineAChangeIsSavedLocally() throws Exception {
        // While logged out, the test looks for the change in the local snapshot and file; logIn
        // runs in finally so later tests are online again even if an assertion fails.
        game.logOut();
        try {
            openSettings(SWORDS);
            // On the swords page, the switch after the vanilla-mode one controls sword hearts;
            // clicking it turns that default-on setting off.
            click(screen(), switches().get(1));

            assertFalse(DrasarexConfigManager.local().swordHearts());
            assertFalse(saved("drasarex_mods.json").get("swordHearts").getAsBoolean());
        } finally {
            game.logIn();
        }
    }

    @Test
    void vanillaModeLocksTheFeatureSwitchesAndResetRestoresOnlyThatMod() {
        // A swords change is made first, so that the tools page's Reset can be shown to leave it
        // in place.
        game.runCommand("zandercore config swords hearts false");
        openSettings(TOOLS);

        // Turning vanilla mode on disables the feature switches, so the click on the first feature
        // switch leaves toolGems as it was.
        click(screen(), switches().get(0));
        assertTrue(DrasarexConfigManager.local().toolsVanillaMode());
        assertFalse(switches().get(1).active);
        click(screen(), switches().get(1));
        assertTrue(DrasarexConfigManager.local().toolGems());

        // Reset restores only the tools settings: the expected snapshot is the defaults with the
        // earlier swords change still applied.
        click(screen(), "Reset");
        assertEquals(DrasarexConfigSnapshot.DEFAULTS.withFeature(com.drasarex.zandercore.config.DrasarexFeature.SWORD_HEARTS, false),
                DrasarexConfigManager.local());
    }

    @Test
    void balanceStepsStopAtFiftyAndAtOneThousand() {
        // From 55, the first "−" lowers defense to the floor of 50, the second has no effect, and
        // the button is then inactive. The label searched for is the Unicode minus sign, not a
        // hyphen.
        game.runCommand("zandercore balance global armors defense 55");
        openSettings(ARMORS);
        click(screen(), "Balance");

        click(screen(), "−", 0);
        click(screen(), "−", 0);
        assertEquals(50, DrasarexBalanceManager.active().value(DrasarexBalanceStat.ARMOR_DEFENSE));
        assertFalse(widgets(screen(), "−").get(0).active);

        // The command changes the balance while the screen is open; the next "+" reaches 1000 and
        // the second one stops there.
        game.runCommand("zandercore balance global armors defense 995");
        click(screen(), "+", 0);
        click(screen(), "+", 0);
        assertEquals(1000, DrasarexBalanceManager.active().value(DrasarexBalanceStat.ARMOR_DEFENSE));
    }

    @Test
    void theItemEditorRefusesABlankValueAndKeepsDurabilityAtLeastOne() {
        ResourceLocation sword = ResourceLocation.parse("zreinforcedswords:screen_test_sword");
        if (!BuiltInRegistries.ITEM.containsKey(sword)) Registry.register(BuiltInRegistries.ITEM, sword, new Item(new Item.Properties().durability(300)));
        // Opens the item editor directly, with no parent screen, instead of walking through the
        // menus.
        game.client.setScreen(new DrasarexIndividualItemScreen(null, DrasarexMod.SWORDS, sword));
        EditBox durability = (EditBox) screen().children().stream().filter(EditBox.class::isInstance).findFirst().orElseThrow();
        click(screen(), durability);
        for (int i = 0; i < 3; i++) screen().keyPressed(259, 0, 0);

        // With the field emptied, Apply shows "Invalid number" and stores no override.
        click(screen(), "Apply");
        assertTrue(game.client.renderFrame(0, 0).drawnStrings().contains("Invalid number"));
        assertTrue(DrasarexIndividualBalanceManager.get(sword).isEmpty());

        click(screen(), durability);
        // A fractional 0.4 is accepted and stored as durability 1, the lowest value the editor
        // keeps.
        for (char c : "0.4".toCharArray()) screen().charTyped(c, 0);
        click(screen(), "Apply");
        assertEquals(1, DrasarexIndividualBalanceManager.get(sword).durability());
    }

    @Test
    void withoutSiblingModsTheOverviewHasNoCards() {
        // Undoes the BeforeEach list, so none of the Reinforced mods reports as loaded.
        ModList.set(installed);
        game.client.setScreen(new OptionsScreen(null, game.client.options));
        click(screen(), "Drasarex's Mods");

        assertTrue(widgets(screen(), "Configure").isEmpty());
        assertTrue(game.client.renderFrame(0, 0).drawnStrings().contains("No Reinforced mod is installed"));
    }
}
