/*
 * Checks the mod's two creative tabs. Each tab's contents are built against the server's registry
 * access and the item paths are compared in display order, along with each tab's display name and
 * icon item. Paths are compared without their namespace.
 */
package com.drasarex.zandercore.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.drasarex.zandercore.TestGame;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.Test;

/** J2: the "materials" and "tables" creative tabs list their entries in order. */
class CreativeTabsTest {

    /**
     * Rebuilds the tab before reading it, so the list reflects the given registry access rather
     * than any earlier build.
     */
    private static List<String> contents(CreativeModeTab tab, Launcher game) {
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true, game.server.registryAccess()));
        return tab.getDisplayItems().stream().map(CreativeTabsTest::id).toList();
    }

    /**
     * Keeps only the path, so zandercore:reinforced_diamond_v2 gives reinforced_diamond_v2.
     */
    private static String id(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
    }

    @Test
    void tabsListTheirEntriesInOrder() {
        Launcher game = TestGame.game();
        CreativeModeTab materials = BuiltInRegistries.CREATIVE_MODE_TAB.get(ModCreativeTabs.ZC_MATERIALS.getId());
        // Twenty-two entries: the v1/v2 materials in pairs, then seven templates, then
        // condensed_amethyst last.
        assertEquals(List.of("compressed_mold_v1", "compressed_mold_v2", "reinforced_leather_v1", "reinforced_leather_v2",
                "reinforced_compressed_chain_v1", "reinforced_compressed_chain_v2", "reinforced_iron_ingot_v1",
                "reinforced_iron_ingot_v2", "reinforced_gold_ingot_v1", "reinforced_gold_ingot_v2", "reinforced_diamond_v1",
                "reinforced_diamond_v2", "reinforced_netherite_ingot_v1", "reinforced_netherite_ingot_v2",
                "restoration_template", "leather_template", "chainmail_template", "iron_template", "gold_template",
                "diamond_template", "netherite_template", "condensed_amethyst"), contents(materials, game));
        assertEquals("Zander Core Materials", materials.getDisplayName().getString());
        assertEquals("reinforced_diamond_v2", id(materials.getIconItem()));

        CreativeModeTab tables = BuiltInRegistries.CREATIVE_MODE_TAB.get(ModCreativeTabs.ZC_TABLES.getId());
        // The tables tab holds the two table blocks' items followed by the book.
        assertEquals(List.of("compression_table", "reinforced_crafting_table", "reinforced_book"), contents(tables, game));
        assertEquals("Zander Core Tables", tables.getDisplayName().getString());
        assertEquals("compression_table", id(tables.getIconItem()));
    }
}
