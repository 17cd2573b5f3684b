/*
 * Checks that anvil recipes and loot descriptions come from datapack files through the two
 * singleton managers' reload listeners. reload() posts AddReloadListenerEvent, checks that the
 * listeners are exactly the two managers in that order, builds a MultiPackResourceManager over the
 * given directories and reloads each listener with it. The first test reads what the game's
 * startup load left in the managers; the second writes a temporary pack of good and malformed
 * files, reloads with only that pack, and checks what survives. Its finally block reloads the
 * mod's own resources plus the test pack, so the shared managers return to their startup contents
 * for other tests.
 */
package com.drasarex.zandercore.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import com.drasarex.zandercore.DrasarexCore;
import com.drasarex.zandercore.TestGame;
import com.drasarex.zandercore.client.anvil.AnvilRecipeManager;
import com.drasarex.zandercore.client.loot.LootDescriptionManager;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J9: anvil recipes and loot descriptions load from datapacks through the reload listeners. */
class DatapackListenersTest {
    private static final AnvilRecipeManager ANVIL = AnvilRecipeManager.INSTANCE;
    private static final LootDescriptionManager LOOT = LootDescriptionManager.INSTANCE;

    private static ResourceLocation id(String path) {
        // Ids without a namespace fall under zandercore, so "reinforced_book" becomes
        // zandercore:reinforced_book while "minecraft:stick" is kept as is.
        return ResourceLocation.parse(path.contains(":") ? path : "zandercore:" + path);
    }

    private static String item(ItemStack stack) {
        // Only the path is returned, so assertions compare names such as "condensed_amethyst"
        // without the namespace.
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
    }

    /** A datapack reload as the game runs it: the listeners collected through AddReloadListenerEvent. */
    private static void reload(List<Path> packs) {
        List<PreparableReloadListener> listeners = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners();
        // The list comparison also fixes the order: the anvil manager reloads before the loot
        // manager.
        assertEquals(List.of(ANVIL, LOOT), listeners);
        MultiPackResourceManager resources = new MultiPackResourceManager(packs);
        // Both listeners read from the same resource manager, one after the other.
        listeners.forEach(listener -> listener.reloadNow(resources));
    }

    @Test
    void anvilRecipesAndLootDescriptionsLoadFromTheDatapack() {
        // Called to start or reuse the shared game, whose startup load filled the managers read
        // below.
        TestGame.game();
        AnvilRecipeManager.AnvilRecipe recipe = ANVIL.getRecipe(id("reinforced_diamond_v2"));
        assertEquals("reinforced_diamond_v1", item(recipe.ingredient1()));
        assertEquals("condensed_amethyst", item(recipe.ingredient2()));
        assertEquals("reinforced_diamond_v2", item(recipe.result()));
        // Startup data gives exactly one recipe and one description, which the second test uses to
        // detect leftovers.
        assertEquals(1, ANVIL.getSnapshot().size());
        assertEquals(List.of("Found in ancient chests", "Rare"), LOOT.getDescription(id("reinforced_book")));
        assertEquals(1, LOOT.getSnapshot().size());
    }

    @Test
    void reloadSkipsBadFilesAndReplacesEarlierEntries(@TempDir Path pack) throws Exception {
        TestGame.game();
        // Of the anvil files, only one recipe must remain, for reinforced_gold_ingot_v2 with
        // iron_template as its second ingredient, which is b_gold's; of the loot files only
        // good.json must load, its number 5 kept as the string "5".
        Map<String, String> files = Map.ofEntries(
                Map.entry("anvil_recipes/a_gold.json", "{\"ingredients\": [\"zandercore:reinforced_gold_ingot_v1\", \"zandercore:condensed_amethyst\", \"minecraft:stick\"], \"result\": \"zandercore:reinforced_gold_ingot_v2\"}"),
                Map.entry("anvil_recipes/b_gold.json", "{\"ingredients\": [\"zandercore:reinforced_gold_ingot_v1\", \"zandercore:iron_template\"], \"result\": \"zandercore:reinforced_gold_ingot_v2\"}"),
                Map.entry("anvil_recipes/one_ingredient.json", "{\"ingredients\": [\"zandercore:iron_template\"], \"result\": \"zandercore:gold_template\"}"),
                Map.entry("anvil_recipes/unknown_item.json", "{\"ingredients\": [\"zandercore:nothing\", \"zandercore:iron_template\"], \"result\": \"zandercore:diamond_template\"}"),
                Map.entry("anvil_recipes/air.json", "{\"ingredients\": [\"minecraft:air\", \"zandercore:iron_template\"], \"result\": \"zandercore:netherite_template\"}"),
                Map.entry("anvil_recipes/no_result.json", "{\"ingredients\": [\"zandercore:iron_template\", \"zandercore:iron_template\"]}"),
                Map.entry("anvil_recipes/broken.json", "{\"ingredients\": ["),
                Map.entry("loot_descriptions/good.json", "{\"item\": \"zandercore:iron_template\", \"lines\": [\"Dungeon\", 5]}"),
                Map.entry("loot_descriptions/no_item.json", "{\"lines\": [\"x\"]}"),
                Map.entry("loot_descriptions/no_lines.json", "{\"item\": \"zandercore:gold_template\", \"lines\": []}"),
                Map.entry("loot_descriptions/object_line.json", "{\"item\": \"zandercore:diamond_template\", \"lines\": [\"a\", {}]}"),
                Map.entry("loot_descriptions/bad_id.json", "{\"item\": \"Bad Id\", \"lines\": [\"a\"]}"));
        for (Map.Entry<String, String> file : files.entrySet()) {
            // Files go under data/ztest/<folder>, the datapack layout, so their namespace is
            // ztest.
            Path path = pack.resolve("data/ztest").resolve(file.getKey());
            Files.createDirectories(path.getParent());
            Files.writeString(path, file.getValue());
        }
        try {
            // Only the temporary pack is loaded, so every entry from the startup packs should
            // disappear.
            reload(List.of(pack));
            // Only the good files load; the old datapack's entries are gone.
            assertEquals(1, ANVIL.getSnapshot().size());
            // The startup recipe is gone, so a reload replaces the previous entries rather than
            // merging with them.
            assertFalse(ANVIL.hasRecipe(id("reinforced_diamond_v2")));
            AnvilRecipeManager.AnvilRecipe gold = ANVIL.getRecipe(id("reinforced_gold_ingot_v2"));
            assertEquals("iron_template", item(gold.ingredient2()));
            // The whole loot snapshot must be this one entry; the files with no item, no lines, an
            // object line or a bad id add nothing.
            assertEquals(Map.of(id("iron_template"), List.of("Dungeon", "5")), LOOT.getSnapshot());
            assertNull(LOOT.getDescription(id("reinforced_book")));
        } finally {
            // Two parents up from the mods.toml resource is the root holding the mod's own data
            // folder.
            Path modRoot = Path.of(DrasarexCore.class.getResource("/META-INF/neoforge.mods.toml").toURI()).getParent().getParent();
            // Runs in finally, so the startup contents come back even when an assertion above
            // fails.
            reload(List.of(modRoot, Path.of(DatapackListenersTest.class.getResource("/testpack").toURI())));
        }
        // Confirms the restore: one recipe and one description again, as at startup.
        assertEquals(1, ANVIL.getSnapshot().size());
        assertEquals(1, LOOT.getSnapshot().size());
    }
}
