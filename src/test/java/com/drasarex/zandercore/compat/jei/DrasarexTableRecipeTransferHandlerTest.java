/*
 * Opens a compression table or reinforced crafting table in the test world, clicks JEI's recipe
 * transfer for a shown recipe, and checks both the server's menu and the client screen's menu. A
 * transfer sets the table's phantom target to the recipe result and moves one craft's worth of
 * ingredients from the player's inventory into the crafting grid. A server tick then carries the
 * grid back to the client. The third test covers what the transfer handlers refuse, and checks
 * that a check-only call places nothing. After each test the container is closed, both inventories
 * are emptied and the table block is removed.
 */
package com.drasarex.zandercore.compat.jei;

import static com.drasarex.zandercore.block.TablePlay.place;
import static com.drasarex.zandercore.block.TablePlay.rightClick;
import static com.drasarex.zandercore.compat.jei.DrasarexCoreJeiPlugin.COMPRESSION;
import static com.drasarex.zandercore.compat.jei.DrasarexCoreJeiPlugin.REINFORCED_CRAFTING;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.drasarex.zandercore.TestGame;
import com.drasarex.zandercore.client.screen.CompressionScreen;
import com.drasarex.zandercore.client.screen.ReinforcedCraftingScreen;
import com.drasarex.zandercore.menu.CompressionMenu;
import com.drasarex.zandercore.menu.ReinforcedCraftingMenu;
import com.drasarex.zandercore.registry.ModBlocks;
import com.drasarex.zandercore.registry.ModItems;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.library.JeiStandIn;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J37: JEI's "+" on an open table screen sets the target and auto-places through the packets; what the handler refuses. */
class DrasarexTableRecipeTransferHandlerTest {
    /**
     * Every test places its table at this one position, and restore sets it back to air.
     */
    private static final BlockPos POS = new BlockPos(2, 0, 1);
    private final Launcher game = TestGame.game();
    private final JeiStandIn jei = game.jei;

    @AfterEach
    void restore() {
        game.player.closeContainer();
        // Both players' inventories are cleared, since the server player and the client player
        // each hold their own.
        game.player.getInventory().clearContent();
        game.client.player.getInventory().clearContent();
        // Flag 3 notifies neighbours and also sends the block change to clients.
        game.server.overworld().setBlock(POS, Blocks.AIR.defaultBlockState(), 3);
    }

    @Test
    void plusOnTheReinforcedTableSetsTheTargetAndPlacesOneCraftOfIngredients() {
        // The recipe takes one template and one amethyst, so after the transfer slot 0 keeps 1 of
        // 2 and slot 1 keeps 2 of 3.
        give(0, ModItems.IRON_TEMPLATE.get(), 2);
        give(1, ModItems.CONDENSED_AMETHYST.get(), 3);
        place(POS, ModBlocks.REINFORCED_CRAFTING_TABLE);
        // Right-clicking opens the table, giving the client its screen and the server player its
        // container menu.
        rightClick(POS);
        ReinforcedCraftingScreen screen = assertInstanceOf(ReinforcedCraftingScreen.class, game.client.screen);

        // A null result means no transfer error was reported.
        assertNull(jei.clickTransfer(game.client.player.containerMenu, REINFORCED_CRAFTING, shown(REINFORCED_CRAFTING, "ztest:reinforce_template"), game.client.player, false));
        // One server tick processes the packets the transfer sent, before the server menu is read.
        game.server.tickServer(() -> true);

        ReinforcedCraftingMenu menu = (ReinforcedCraftingMenu) game.player.containerMenu;
        assertEquals("zandercore:restoration_template x1", show(menu.getPhantomItem()));
        // Cell 1 (template) is grid slot 0, cell 4 (amethyst) grid slot 2.
        assertEquals(List.of("zandercore:iron_template x1", "-", "zandercore:condensed_amethyst x1", "-", "-", "-"), grid(menu, 6));
        assertEquals("zandercore:iron_template x1", show(game.player.getInventory().getItem(0)));
        assertEquals("zandercore:condensed_amethyst x2", show(game.player.getInventory().getItem(1)));
        // The screen took the target at once; the grid reached the client menu with the tick's sync.
        assertEquals("zandercore:restoration_template x1", show(screen.getReinforcedMenu().getPhantomItem()));
        assertEquals(grid(menu, 6), grid(screen.getReinforcedMenu(), 6));
    }

    @Test
    void plusOnTheCompressionTableSendsTheCompressionPlacement() throws Exception {
        RecipeManager server = game.server.getRecipeManager();
        RecipeManager client = game.client.level.getRecipeManager();
        List<RecipeHolder<?>> before = List.copyOf(server.getRecipes());
        // A datapack reload with one more compression recipe: the client gets the recipes again and JEI restarts.
        RecipeManager extra = new RecipeManager(game.server.registryAccess());
        extra.reloadNow(new MultiPackResourceManager(List.of(Path.of(getClass().getResource("/jeipack").toURI()))));
        List<RecipeHolder<?>> all = new ArrayList<>(before);
        all.addAll(extra.getRecipes());
        server.replaceRecipes(all);
        RecipeManager.copyThroughStreamCodecs(server, client, game.server.registryAccess());
        jei.start();
        // The finally block puts back the original recipe list, copies it to the client and
        // restarts JEI, so later tests see the usual recipes.
        try {
            // Ten ingots and one mold are given; the ring takes six ingots and the mold, leaving 4
            // ingots in slot 0.
            give(0, ModItems.REINFORCED_GOLD_INGOT_V1.get(), 10);
            give(1, ModItems.COMPRESSED_MOLD_V1.get(), 1);
            place(POS, ModBlocks.COMPRESSION_TABLE);
            rightClick(POS);
            CompressionScreen screen = assertInstanceOf(CompressionScreen.class, game.client.screen);
            RecipeHolder<CraftingRecipe> ring = shown(COMPRESSION, "zjei:compress_gold_ring");

            assertNull(jei.clickTransfer(game.client.player.containerMenu, COMPRESSION, ring, game.client.player, false));

            CompressionMenu menu = (CompressionMenu) game.player.containerMenu;
            assertEquals("zandercore:diamond_template x1", show(menu.getPhantomItem()));
            String gold = "zandercore:reinforced_gold_ingot_v1 x1";
            // The compression grid has seven slots: the 3x3 cells without cells 3 and 5. Cells 0,
            // 1, 2, 4, 6, 7 and 8 map to grid slots 0 to 6, so the mold in centre cell 4 lands in
            // grid slot 3.
            assertEquals(List.of(gold, gold, gold, "zandercore:compressed_mold_v1 x1", gold, gold, gold), grid(menu, 7));
            assertEquals("zandercore:reinforced_gold_ingot_v1 x4", show(game.player.getInventory().getItem(0)));
            assertEquals("zandercore:diamond_template x1", show(screen.getCompressionMenu().getPhantomItem()));
        } finally {
            server.replaceRecipes(before);
            RecipeManager.copyThroughStreamCodecs(server, client, game.server.registryAccess());
            jei.start();
        }
    }

    @Test
    void theHandlerRefusesRecipesWithoutResultAndMenusOfTheOtherTableAndSendsNothingWhenOnlyChecking() {
        give(0, ModItems.IRON_TEMPLATE.get(), 1);
        give(1, ModItems.CONDENSED_AMETHYST.get(), 1);
        place(POS, ModBlocks.REINFORCED_CRAFTING_TABLE);
        rightClick(POS);
        AbstractContainerMenu clientMenu = game.client.player.containerMenu;
        ReinforcedCraftingMenu menu = (ReinforcedCraftingMenu) game.player.containerMenu;
        RecipeHolder<CraftingRecipe> template = shown(REINFORCED_CRAFTING, "ztest:reinforce_template");

        // JEI's check before showing the button: no error, and nothing reaches the server.
        assertNull(handler(REINFORCED_CRAFTING).transferRecipe(clientMenu, template, jei.layout(REINFORCED_CRAFTING, template), game.client.player, false, false));
        // The empty target shows the check-only call applied nothing.
        assertTrue(menu.getPhantomItem().isEmpty());

        // A recipe whose result is empty has nothing to target.
        ShapedRecipe noResult = new ShapedRecipe("", CraftingBookCategory.MISC,
                ShapedRecipePattern.of(java.util.Map.of('T', template.value().getIngredients().get(0)), List.of("T")), ItemStack.EMPTY, false);
        // The hand-built recipe gets an id of its own, since it comes from no datapack.
        RecipeHolder<CraftingRecipe> empty = new RecipeHolder<>(ResourceLocation.parse("ztest:jei_no_result"), noResult);
        // The refusal comes back as a transfer error rather than null.
        assertInstanceOf(JeiStandIn.TransferError.class, jei.clickTransfer(clientMenu, REINFORCED_CRAFTING, empty, game.client.player, false));

        // The compression handler handed the reinforced menu reports an error instead of casting it.
        assertInstanceOf(JeiStandIn.TransferError.class, handler(COMPRESSION).transferRecipe(clientMenu, template, jei.layout(REINFORCED_CRAFTING, template), game.client.player, false, true));
        // The tick lets anything that was sent reach the server; the empty target and grid show
        // that nothing was.
        game.server.tickServer(() -> true);
        assertTrue(menu.getPhantomItem().isEmpty());
        assertEquals(List.of("-", "-", "-", "-", "-", "-"), grid(menu, 6));
    }

    /**
     * Looks the recipe up among those JEI shows for the category; orElseThrow fails the test if
     * the recipe is absent, for instance when its layout left it out.
     */
    private RecipeHolder<CraftingRecipe> shown(RecipeType<RecipeHolder<CraftingRecipe>> type, String id) {
        return jei.shownRecipes(type).stream().filter(r -> r.id().toString().equals(id)).findFirst().orElseThrow();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private IRecipeTransferHandler handler(RecipeType<?> type) {
        // Handlers are matched by the identity of their recipe type; the raw type lets either
        // handler be called with any menu, including the other table's.
        return jei.transferHandlers.stream().filter(h -> h.getRecipeType() == type).findFirst().orElseThrow();
    }

    private void give(int slot, Item item, int count) {
        // The stack goes into the server player's inventory.
        game.player.getInventory().setItem(slot, new ItemStack(item, count));
    }

    /**
     * The overloads read the first size slots of each menu type's crafting grid.
     */
    private static List<String> grid(CompressionMenu menu, int size) {
        return grid(menu.getCraftingGrid(), size);
    }

    private static List<String> grid(ReinforcedCraftingMenu menu, int size) {
        return grid(menu.getCraftingGrid(), size);
    }

    private static List<String> grid(net.minecraft.world.Container container, int size) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < size; i++) out.add(show(container.getItem(i)));
        return out;
    }

    /**
     * An empty stack prints as "-" and any other as item id and count, e.g.
     * "zandercore:iron_template x1".
     */
    private static String show(ItemStack stack) {
        return stack.isEmpty() ? "-" : BuiltInRegistries.ITEM.getKey(stack.getItem()) + " x" + stack.getCount();
    }
}
