package com.drasarex.zandercore.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.drasarex.zandercore.TestGame;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J10: the mod's two recipe types load from shaped JSON and reach the client through the stream codec. */
class RecipeLoadingTest {
    private static final ResourceLocation COMPRESS_IRON = ResourceLocation.parse("ztest:compress_iron");
    private static final ResourceLocation REINFORCE_TEMPLATE = ResourceLocation.parse("ztest:reinforce_template");

    /** A 3x3 grid, row by row; null is an empty slot. */
    private static CraftingInput grid(Item... items) {
        List<ItemStack> stacks = new ArrayList<>();
        for (Item item : items) stacks.add(item == null ? ItemStack.EMPTY : new ItemStack(item));
        return CraftingInput.of(3, 3, stacks);
    }

    private static CraftingRecipe recipe(RecipeManager manager, ResourceLocation id) {
        return (CraftingRecipe) manager.byKey(id).orElseThrow().value();
    }

    @Test
    void customRecipesLoadWithTheirTypeAndReachTheClient() {
        Launcher game = TestGame.game();
        RecipeManager server = game.server.getRecipeManager();
        RecipeManager client = game.client.getConnection().getRecipeManager();
        Item iron = ModItems.REINFORCED_IRON_INGOT_V1.get();
        CraftingInput input = grid(iron, iron, iron, iron, ModItems.COMPRESSED_MOLD_V1.get(), iron, iron, iron, iron);
        for (RecipeManager manager : List.of(server, client)) {
            List<RecipeHolder<CraftingRecipe>> compression = manager.getAllRecipesFor(ModRecipeTypes.COMPRESSION.get());
            assertEquals(List.of(COMPRESS_IRON), compression.stream().map(RecipeHolder::id).toList());
            CraftingRecipe recipe = compression.get(0).value();
            assertSame(ModRecipeTypes.COMPRESSION.get(), recipe.getType());
            assertSame(ModRecipeSerializers.COMPRESSION_SERIALIZER.get(), recipe.getSerializer());
            assertTrue(recipe.matches(input, null));
            ItemStack result = recipe.assemble(input, game.server.registryAccess());
            assertEquals(ModItems.REINFORCED_IRON_INGOT_V2.get(), result.getItem());
            assertEquals(1, result.getCount());

            CraftingRecipe reinforced = recipe(manager, REINFORCE_TEMPLATE);
            assertSame(ModRecipeTypes.REINFORCED_CRAFTING.get(), reinforced.getType());
            assertSame(ModRecipeSerializers.REINFORCED_CRAFTING_SERIALIZER.get(), reinforced.getSerializer());
            assertEquals(List.of(REINFORCE_TEMPLATE), manager.getAllRecipesFor(ModRecipeTypes.REINFORCED_CRAFTING.get())
                    .stream().map(RecipeHolder::id).toList());
            // Vanilla crafting lookups do not see them.
            assertTrue(manager.getAllRecipesFor(RecipeType.CRAFTING).isEmpty());
        }
        assertNotSame(recipe(server, COMPRESS_IRON), recipe(client, COMPRESS_IRON));
    }

    @Test
    void bothCopiesMatchOnlyTheRecipeShape() {
        Launcher game = TestGame.game();
        Item a = ModItems.CONDENSED_AMETHYST.get();
        Item iron = ModItems.REINFORCED_IRON_INGOT_V1.get();
        Item mold = ModItems.COMPRESSED_MOLD_V1.get();
        for (RecipeManager manager : List.of(game.server.getRecipeManager(), game.client.getConnection().getRecipeManager())) {
            CraftingRecipe reinforced = recipe(manager, REINFORCE_TEMPLATE);
            // Template (tag ztest:templates) over amethyst, anywhere in the grid.
            assertTrue(reinforced.matches(grid(null, null, null, null, null, ModItems.IRON_TEMPLATE.get(), null, null, a), null));
            assertTrue(reinforced.matches(grid(ModItems.GOLD_TEMPLATE.get(), null, null, a, null, null, null, null, null), null));
            assertFalse(reinforced.matches(grid(ModItems.DIAMOND_TEMPLATE.get(), null, null, a, null, null, null, null, null), null));
            assertFalse(reinforced.matches(grid(a, null, null, ModItems.IRON_TEMPLATE.get(), null, null, null, null, null), null));
            assertFalse(reinforced.matches(grid(ModItems.IRON_TEMPLATE.get(), null, null, a, a, null, null, null, null), null));
            ItemStack result = reinforced.assemble(grid(ModItems.IRON_TEMPLATE.get(), null, null, a, null, null, null, null, null),
                    game.server.registryAccess());
            assertEquals(ModItems.RESTORATION_TEMPLATE.get(), result.getItem());
            assertEquals(2, result.getCount());

            CraftingRecipe compression = recipe(manager, COMPRESS_IRON);
            assertFalse(compression.matches(grid(iron, iron, iron, iron, iron, iron, iron, iron, mold), null));
            assertFalse(compression.matches(grid(iron, iron, iron, iron, mold, iron, iron, iron, null), null));
        }
    }

    @Test
    void badRecipeFilesAreSkippedAndTheRestLoad(@TempDir Path pack) throws Exception {
        Launcher game = TestGame.game();
        String good = "{\"type\": \"zandercore:compression\", \"pattern\": [\"DD\"], \"key\": {\"D\": {\"item\": \"zandercore:reinforced_diamond_v1\"}}, \"result\": {\"id\": \"zandercore:reinforced_diamond_v2\"}}";
        Map<String, String> files = Map.of(
                "good.json", good,
                "unknown_item.json", good.replace("reinforced_diamond_v1", "no_such_item"),
                "bad_count.json", good.replace("zandercore:compression", "zandercore:reinforced_crafting").replace("\"id\": \"zandercore:reinforced_diamond_v2\"", "\"id\": \"zandercore:reinforced_diamond_v2\", \"count\": 100"));
        for (Map.Entry<String, String> file : files.entrySet()) {
            Path path = pack.resolve("data/zbad/recipe").resolve(file.getKey());
            Files.createDirectories(path.getParent());
            Files.writeString(path, file.getValue());
        }
        // A fresh manager, reloaded the way the server reloads its own.
        RecipeManager manager = new RecipeManager(game.server.registryAccess());
        manager.reloadNow(new MultiPackResourceManager(List.of(pack)));
        assertEquals(List.of(ResourceLocation.parse("zbad:good")), manager.getRecipes().stream().map(RecipeHolder::id).toList());
        assertSame(ModRecipeTypes.COMPRESSION.get(), recipe(manager, ResourceLocation.parse("zbad:good")).getType());
    }
}
