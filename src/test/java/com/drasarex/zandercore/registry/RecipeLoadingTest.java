/*
 * Checks the compression and reinforced-crafting recipe types using the test recipes under the
 * ztest namespace. Both the server's recipe manager and the client connection's manager are
 * checked. For each, recipes are found by type and by id, their type and serializer must be the
 * mod's, and the compression recipe is run on a grid of eight reinforced iron ingots around a
 * compressed mold, which must give one v2 ingot. The last check, that server and client hold
 * different recipe objects, shows the client copy came over the network rather than being shared.
 */
package com.drasarex.zandercore.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.drasarex.zandercore.TestGame;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.Test;

/** J10: the mod's two recipe types load from shaped JSON and reach the client through the stream codec. */
class RecipeLoadingTest {
    private static final ResourceLocation COMPRESS_IRON = ResourceLocation.parse("ztest:compress_iron");
    private static final ResourceLocation REINFORCE_TEMPLATE = ResourceLocation.parse("ztest:reinforce_template");

    /** A 3x3 grid, row by row; null is an empty slot. */
    private static CraftingInput grid(Item... items) {
        // Each null becomes ItemStack.EMPTY. Nine items fill the 3x3 grid row by row, so the fifth
        // item lands in the centre.
        List<ItemStack> stacks = new ArrayList<>();
        for (Item item : items) stacks.add(item == null ? ItemStack.EMPTY : new ItemStack(item));
        return CraftingInput.of(3, 3, stacks);
    }

    private static CraftingRecipe recipe(RecipeManager manager, ResourceLocation id) {
        // Throws NoSuchElementException if the id is missing, and ClassCastException if the recipe
        // is not a CraftingRecipe.
        return (CraftingRecipe) manager.byKey(id).orElseThrow().value();
    }

    @Test
    void customRecipesLoadWithTheirTypeAndReachTheClient() {
        Launcher game = TestGame.game();
        RecipeManager server = game.server.getRecipeManager();
        RecipeManager client = game.client.getConnection().getRecipeManager();
        Item iron = ModItems.REINFORCED_IRON_INGOT_V1.get();
        // The mold sits in the centre slot and iron fills the other eight.
        CraftingInput input = grid(iron, iron, iron, iron, ModItems.COMPRESSED_MOLD_V1.get(), iron, iron, iron, iron);
        for (RecipeManager manager : List.of(server, client)) {
            List<RecipeHolder<CraftingRecipe>> compression = manager.getAllRecipesFor(ModRecipeTypes.COMPRESSION.get());
            assertEquals(List.of(COMPRESS_IRON), compression.stream().map(RecipeHolder::id).toList());
            CraftingRecipe recipe = compression.get(0).value();
            assertSame(ModRecipeTypes.COMPRESSION.get(), recipe.getType());
            assertSame(ModRecipeSerializers.COMPRESSION_SERIALIZER.get(), recipe.getSerializer());
            // The level passed is null, so this check relies on matches not needing a level.
            assertTrue(recipe.matches(input, null));
            // Assembled with the server's registry access, even for the client manager's recipe.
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
}
