package com.drasarex.zandercore.compat.jei;

import static com.drasarex.zandercore.compat.jei.DrasarexCoreJeiPlugin.COMPRESSION;
import static com.drasarex.zandercore.compat.jei.DrasarexCoreJeiPlugin.REINFORCED_CRAFTING;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.drasarex.zandercore.TestGame;
import com.drasarex.zandercore.client.anvil.AnvilRecipeManager;
import com.drasarex.zandercore.registry.ModItems;
import com.drasarex.zandercore.registry.ModRecipeTypes;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.library.JeiStandIn;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.Test;

/** J36: what the plugin registers with JEI, and how its categories lay recipes out on each table's grid. */
class DrasarexCoreJeiPluginTest {
    private final Launcher game = TestGame.game();
    private final JeiStandIn jei = game.jei;

    @Test
    void categoriesHoldTheDatapackRecipesWithTheTablesAsCatalystsAndTheAnvilListHoldsTheAnvilRecipes() {
        assertEquals(List.of(COMPRESSION, REINFORCED_CRAFTING), List.copyOf(jei.categories.keySet()));
        assertEquals("Compression Table", jei.categories.get(COMPRESSION).getTitle().getString());
        assertEquals("Reinforced Crafting Table", jei.categories.get(REINFORCED_CRAFTING).getTitle().getString());
        // Every recipe of each type that the client received from the datapacks, the test pack's among them.
        RecipeManager received = game.client.level.getRecipeManager();
        assertEquals(ids(received.getAllRecipesFor(ModRecipeTypes.COMPRESSION.get())), ids(jei.recipes.get(COMPRESSION)));
        assertEquals(ids(received.getAllRecipesFor(ModRecipeTypes.REINFORCED_CRAFTING.get())), ids(jei.recipes.get(REINFORCED_CRAFTING)));
        assertTrue(ids(jei.recipes.get(COMPRESSION)).contains("ztest:compress_iron"));
        assertEquals(List.of("zandercore:compression_table"), items(jei.catalysts.get(COMPRESSION)));
        assertEquals(List.of("zandercore:reinforced_crafting_table"), items(jei.catalysts.get(REINFORCED_CRAFTING)));

        // One anvil entry per anvil recipe, ordered by result id.
        List<String> results = AnvilRecipeManager.INSTANCE.getSnapshot().keySet().stream().map(Object::toString).sorted().toList();
        List<String> anvilOutputs = jei.recipes.get(RecipeTypes.ANVIL).stream().map(r -> items(((JeiStandIn.AnvilRecipe) r).outputs()).get(0)).toList();
        assertEquals(results, anvilOutputs);
        JeiStandIn.AnvilRecipe anvil = (JeiStandIn.AnvilRecipe) jei.recipes.get(RecipeTypes.ANVIL).get(anvilOutputs.indexOf("zandercore:reinforced_diamond_v2"));
        assertEquals(List.of("zandercore:reinforced_diamond_v1"), items(anvil.leftInputs()));
        assertEquals(List.of("zandercore:condensed_amethyst"), items(anvil.rightInputs()));
        assertEquals(List.of("zandercore:reinforced_diamond_v2"), items(anvil.outputs()));
        assertEquals("zandercore:anvil/zandercore/reinforced_diamond_v2", anvil.uid().toString());

        // The 1x2 template recipe slides to the middle column: the top cell is no reinforced slot.
        RecipeHolder<CraftingRecipe> template = jei.shownRecipes(REINFORCED_CRAFTING).stream()
                .filter(r -> r.id().toString().equals("ztest:reinforce_template")).findFirst().orElseThrow();
        assertEquals(List.of("input_1 34,7 [zandercore:iron_template, zandercore:gold_template]",
                "input_4 34,33 [zandercore:condensed_amethyst]", "output 98,33 [zandercore:restoration_template]"),
                slots(jei.layout(REINFORCED_CRAFTING, template)));
        // The datapack's full 3x3 compression pattern needs cells 3 and 5, which the compression table lacks.
        assertFalse(ids(jei.shownRecipes(COMPRESSION)).contains("ztest:compress_iron"));
    }

    @Test
    void shapedRecipesTakeTheFirstOffsetWhoseFilledCellsAreAllTableSlots() {
        Ingredient iron = ingredient(0);
        Ingredient mold = ingredient(4);
        // Compression: cells 3 and 5 are missing, so the ring with the mold in the centre fits as it is...
        RecipeHolder<CraftingRecipe> ring = recipe(Map.of('I', iron, 'M', mold), "III", " M ", "III");
        assertEquals(List.of("input_0 8,18", "input_1 34,7", "input_2 60,18", "input_4 34,33", "input_6 8,48",
                "input_7 34,59", "input_8 60,48", "output 98,33"), positions(jei.layout(COMPRESSION, ring)));
        // ...while a 2x2 square meets cell 3 or 5 wherever it goes, so JEI leaves it out.
        RecipeHolder<CraftingRecipe> square = recipe(Map.of('I', iron), "II", "II");
        assertFalse(jei.categories.get(COMPRESSION).isHandled(cast(square)));
        assertEquals(List.of(), positions(jei.layout(COMPRESSION, square)));

        // Reinforced: a row of two skips the top row (cells 0 and 2 are missing) and lands on cells 3 and 4.
        RecipeHolder<CraftingRecipe> row = recipe(Map.of('I', iron, 'M', mold), "IM");
        assertTrue(jei.categories.get(REINFORCED_CRAFTING).isHandled(cast(row)));
        assertEquals(List.of("input_3 8,33", "input_4 34,33", "output 98,33"), positions(jei.layout(REINFORCED_CRAFTING, row)));
    }

    /** An ingredient of the test pack's compress_iron recipe. */
    private Ingredient ingredient(int index) {
        return game.client.level.getRecipeManager().byKey(ResourceLocation.parse("ztest:compress_iron")).orElseThrow().value().getIngredients().get(index);
    }

    private static RecipeHolder<CraftingRecipe> recipe(Map<Character, Ingredient> key, String... pattern) {
        ShapedRecipePattern shape = ShapedRecipePattern.of(key, List.of(pattern));
        ShapedRecipe recipe = new ShapedRecipe("", CraftingBookCategory.MISC, shape, new ItemStack(ModItems.REINFORCED_IRON_INGOT_V2.get()), false);
        return new RecipeHolder<>(ResourceLocation.parse("ztest:jei_layout"), recipe);
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object recipe) {
        return (T) recipe;
    }

    private static List<String> ids(List<?> recipes) {
        return recipes.stream().map(r -> ((RecipeHolder<?>) r).id().toString()).toList();
    }

    private static List<String> items(List<ItemStack> stacks) {
        return stacks.stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString()).toList();
    }

    private static List<String> slots(JeiStandIn.Layout layout) {
        return layout.slots.stream().map(s -> s.name + " " + s.x + "," + s.y + " " + items(s.stacks)).toList();
    }

    private static List<String> positions(JeiStandIn.Layout layout) {
        return layout.slots.stream().map(s -> s.name + " " + s.x + "," + s.y).toList();
    }
}
