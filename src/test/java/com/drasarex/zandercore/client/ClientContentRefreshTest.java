/*
 * Checks that switching a sibling mod's features off and back on through the config command
 * changes both a creative tab's contents and what the creative search finds. A one-time setup
 * registers two items under another mod's namespace if they are absent, and adds a tab whose
 * display generator asks DrasarexContentVisibility about each item. Each test runs commands, then
 * reads the tab's display items and queries the client's search tree, with ids() narrowing both to
 * the two test items. After each test the local config captured when the instance was created is
 * applied again.
 */
package com.drasarex.zandercore.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collection;
import java.util.List;

import com.drasarex.zandercore.TestGame;
import com.drasarex.zandercore.config.DrasarexConfigManager;
import com.drasarex.zandercore.config.DrasarexConfigSnapshot;
import com.drasarex.zandercore.config.DrasarexContentVisibility;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.client.CreativeModeTabSearchRegistry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J32: a config change rebuilds the creative tabs and the creative search (JEI's list: JeiRuntimeVisibilityTest). */
class ClientContentRefreshTest {
    /**
     * Only these two ids survive ids(), and sorting puts REMOVER before ESSENCE because "gold..."
     * sorts before "mythical...", which the expected lists rely on.
     */
    private static final String REMOVER = "zreinforcedtools:gold_remover_level_1";
    private static final String ESSENCE = "zreinforcedtools:mythical_essence";
    private static Launcher game;
    private static CreativeModeTab siblingTab;
    /**
     * Captured per test instance before any command runs, so restore() has the settings as they
     * were.
     */
    private final DrasarexConfigSnapshot config = DrasarexConfigManager.local();

    /** A sibling mod's items, and its tab listing those its settings do not hide, as the sibling mods do. */
    @BeforeAll
    static void siblingModContent() {
        game = TestGame.game();
        for (String id : List.of(REMOVER, ESSENCE)) {
            ResourceLocation key = ResourceLocation.parse(id);
            // Registering only when the id is missing keeps a second run in the same game process
            // from registering it twice.
            if (!BuiltInRegistries.ITEM.containsKey(key)) Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties()));
        }
        siblingTab = Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, ResourceLocation.parse("zreinforcedtools:refresh_test"),
                CreativeModeTab.builder().title(Component.literal("Tools")).displayItems((parameters, output) -> {
                    for (String id : List.of(REMOVER, ESSENCE)) {
                        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
                        // Visibility is asked each time the tab builds its items, so a rebuilt tab
                        // follows the config in force at that moment.
                        if (!DrasarexContentVisibility.shouldHide(item)) output.accept(item);
                    }
                }).build());
    }

    @AfterEach
    void restore() {
        // Puts the features back as they were, so later tests do not inherit gems or treasureLoot
        // being off.
        DrasarexConfigManager.applyLocal(config);
    }

    private static List<String> ids(Collection<ItemStack> stacks) {
        // Maps stacks to full ids and keeps only the two test items, sorted, so other content and
        // drawing order cannot affect the comparison.
        return stacks.stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString())
                .filter(id -> id.equals(REMOVER) || id.equals(ESSENCE)).sorted().toList();
    }

    /** What typing the text in the creative search tab finds of this test's items. */
    private static List<String> search(String text) {
        // The vanilla search tab; its name-search key picks the tree to query.
        CreativeModeTab searchTab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.withDefaultNamespace("search"));
        // An empty result means the item was left out of the rebuilt search tree.
        return ids(game.client.getConnection().searchTrees().search(CreativeModeTabSearchRegistry.getNameSearchKey(searchTab), text));
    }

    @Test
    void turningFeaturesOffAndOnRebuildsTabsAndSearch() {
        // With gems off the remover is hidden and the essence stays, so the tab holds ESSENCE only
        // and "gold_remover" finds nothing.
        game.runCommand("zandercore config tools gems false");
        assertEquals(List.of(ESSENCE), ids(siblingTab.getDisplayItems()));
        assertEquals(List.of(), search("gold_remover"));

        // Turning treasureLoot off as well hides the essence too, so even a search on the whole
        // namespace finds neither item.
        game.runCommand("zandercore config tools treasureLoot false");
        assertEquals(List.of(), ids(siblingTab.getDisplayItems()));
        assertEquals(List.of(), search("zreinforcedtools"));

        // After reset both items are back in the tab, and "gold_remover" finds only the remover
        // since the text does not match the essence.
        game.runCommand("zandercore config tools reset");
        assertEquals(List.of(REMOVER, ESSENCE), ids(siblingTab.getDisplayItems()));
        assertEquals(List.of(REMOVER), search("gold_remover"));
    }
}
