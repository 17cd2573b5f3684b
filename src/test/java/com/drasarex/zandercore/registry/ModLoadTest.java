/*
 * Loads the test game and counts, for each built-in registry, how many keys use the zandercore
 * namespace. It then checks that the three config files exist as regular files in the zandercore
 * folder under the config directory.
 */
package com.drasarex.zandercore.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import com.drasarex.zandercore.TestGame;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;

/** J1: the mod loads, reads its config files and binds every register. */
class ModLoadTest {

    /**
     * Counts by namespace only, so entries that tests add under other namespaces, such as ztest,
     * never change these numbers.
     */
    private static long ours(Registry<?> registry) {
        return registry.keySet().stream().map(ResourceLocation::getNamespace).filter("zandercore"::equals).count();
    }

    @Test
    void everyRegisterBindsAndConfigIsRead() {
        TestGame.game();
        // The 25 items include the two block items checked next.
        assertEquals(25, ours(BuiltInRegistries.ITEM));
        assertTrue(BuiltInRegistries.ITEM.get(ResourceLocation.parse("zandercore:compression_table")) instanceof BlockItem);
        assertTrue(BuiltInRegistries.ITEM.get(ResourceLocation.parse("zandercore:reinforced_crafting_table")) instanceof BlockItem);
        assertEquals(2, ours(BuiltInRegistries.BLOCK));
        assertEquals(2, ours(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(2, ours(BuiltInRegistries.MENU));
        assertEquals(3, ours(BuiltInRegistries.RECIPE_TYPE));
        assertEquals(2, ours(BuiltInRegistries.RECIPE_SERIALIZER));
        assertEquals(1, ours(BuiltInRegistries.SOUND_EVENT));
        assertEquals(2, ours(BuiltInRegistries.CREATIVE_MODE_TAB));
        // Passing file as the assertion message names the missing file when the check fails.
        for (String file : new String[] {"drasarex_mods.json", "drasarex_balance.json", "drasarex_individual_balance.json"}) {
            assertTrue(Files.isRegularFile(FMLPaths.CONFIGDIR.get().resolve("zandercore").resolve(file)), file);
        }
    }
}
