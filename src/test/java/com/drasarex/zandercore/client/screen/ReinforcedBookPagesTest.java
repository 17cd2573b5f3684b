package com.drasarex.zandercore.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasarex.zandercore.TestGame;
import com.drasarex.zandercore.client.screen.book.BookPage;
import com.drasarex.zandercore.registry.ModBlocks;
import com.drasarex.zandercore.registry.ModItems;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * J28: the reinforced book, used from the book item, its pages turned with the mouse. The book is
 * drawn at 0.67 scale from (70, 25) in book pixels; clicks are given in book pixels here.
 */
class ReinforcedBookPagesTest {
    @BeforeAll
    static void enableTheRecipes() {
        TestGame.recipePack("/screenpack", true);
    }

    @AfterAll
    static void disableTheRecipes() {
        TestGame.recipePack("/screenpack", false);
    }

    private static final int BOOK_X = 70;
    private static final int BOOK_Y = 25;
    private final Launcher game = TestGame.game();
    private ReinforcedBookScreen book;

    @BeforeEach
    void openTheBook() {
        ItemStack stack = new ItemStack(ModItems.REINFORCED_BOOK.get());
        game.player.getInventory().setItem(game.player.getInventory().selected, stack);
        stack.getItem().use(game.server.overworld(), game.player, InteractionHand.MAIN_HAND);
        book = assertInstanceOf(ReinforcedBookScreen.class, game.client.screen);
    }

    @AfterEach
    void closeTheBook() {
        game.client.setScreen(null);
        game.player.getInventory().setItem(game.player.getInventory().selected, ItemStack.EMPTY);
    }

    /** The mouse point whose book-pixel position (after the 0.67 scale) is (x, y) from the book's corner. */
    private static int screen(int bookPixel) {
        int at = (int) Math.ceil(bookPixel * 0.67F);
        return (int) (at / 0.67F) == bookPixel ? at : at + 1;
    }

    private GuiGraphics clickBook(int x, int y) {
        int mx = screen(BOOK_X + x);
        int my = screen(BOOK_Y + y);
        GuiGraphics frame = game.client.renderFrame(mx, my);
        book.mouseClicked(mx, my, 0);
        return frame;
    }

    private GuiGraphics frame() {
        return game.client.renderFrame(0, 0);
    }

    private static boolean drew(GuiGraphics frame, Item item) {
        return frame.drawnItems().stream().anyMatch(s -> s.is(item));
    }

    /** The Materials button of the main menu, then the material in grid cell (col, row). */
    private void openMaterial(int col, int row) {
        clickBook(290, 90);
        assertEquals(BookPage.MATERIALS, book.currentPage);
        clickBook(new int[] {43, 80, 117, 154, 191}[col] + 8, new int[] {76, 118, 160, 202}[row] + 8);
    }

    @Test
    void pagesLeadFromTheMenuToRecipesAndLinkedRecipesAndBack() {
        assertTrue(frame().drawnStrings().contains("Materials"));
        openMaterial(2, 1); // reinforced gold ingot v2
        assertEquals(BookPage.RECIPE_VIEW, book.currentPage);
        GuiGraphics view = frame();
        assertTrue(view.drawnStrings().contains("Recipe Overview"));
        assertTrue(drew(view, ModItems.REINFORCED_GOLD_INGOT_V1.get()) && drew(view, ModItems.COMPRESSED_MOLD_V1.get())
                && drew(view, ModBlocks.COMPRESSION_TABLE.get().asItem()), view.drawnItems().toString());

        clickBook(312 + 8, 80 + 8); // its first ingredient, gold v1, which has its own recipe
        assertEquals(ModItems.REINFORCED_GOLD_INGOT_V1.get(), book.selectedItem.getItem());
        assertTrue(drew(frame(), Blocks.ANVIL.asItem()), "gold v1 is compressed from anvils");

        clickBook(15 + 9, 11 + 5); // back: the linked view returns to gold v2's
        assertEquals(ModItems.REINFORCED_GOLD_INGOT_V2.get(), book.selectedItem.getItem());
        clickBook(15 + 9, 11 + 5);
        assertEquals(BookPage.MATERIALS, book.currentPage);
        clickBook(15 + 9, 11 + 5);
        assertEquals(BookPage.MAIN_MENU, book.currentPage);
    }

    @Test
    void anAnvilOnlyMaterialShowsItsAnvilPair() {
        openMaterial(4, 1); // reinforced diamond v2, from the test pack's anvil recipe
        GuiGraphics view = frame();
        assertTrue(drew(view, ModItems.REINFORCED_DIAMOND_V1.get()) && drew(view, ModItems.CONDENSED_AMETHYST.get())
                && drew(view, Blocks.ANVIL.asItem()), view.drawnItems().toString());
    }

    @Test
    void aSmithingOnlyMaterialShowsItsSmithingRow() {
        clickBook(290, 90);
        int leftPage = frame().drawnItems().size(); // the Materials page stays on the left
        clickBook(43 + 8, 160 + 8); // reinforced netherite ingot v1: only a smithing recipe makes it
        assertEquals(BookPage.RECIPE_VIEW, book.currentPage);
        List<ItemStack> drawn = frame().drawnItems();
        List<Item> shown = drawn.subList(leftPage, drawn.size()).stream().map(ItemStack::getItem).toList();
        assertTrue(shown.containsAll(List.of(ModItems.NETHERITE_TEMPLATE.get(), ModItems.REINFORCED_DIAMOND_V2.get(),
                ModItems.CONDENSED_AMETHYST.get(), ModItems.REINFORCED_NETHERITE_INGOT_V1.get(), Blocks.SMITHING_TABLE.asItem())), shown.toString());
        // The mouse over the template's slot (311, 219) names it.
        List<String> hovered = game.client.renderFrame(screen(BOOK_X + 319), screen(BOOK_Y + 227)).drawnStrings();
        assertTrue(hovered.contains(new ItemStack(ModItems.NETHERITE_TEMPLATE.get()).getHoverName().getString()), hovered.toString());
    }

    @Test
    void backFromEveryToolsPageGoesToTheToolsMenu() {
        for (BookPage page : List.of(BookPage.TOOLS_V1_PAGE, BookPage.TOOLS_V2_PAGE, BookPage.FISHING_ROD_PAGE, BookPage.MULTITOOLS_PAGE)) {
            book.navigateTo(page);
            clickBook(15 + 9, 11 + 5);
            assertEquals(BookPage.TOOLS_MENU, book.currentPage, "back from " + page);
        }
    }
}
