/*
 * Drives the recipe browser that opens from the compression and reinforced crafting table screens,
 * then checks the strings each rendered frame draws. Each test unlocks recipes with a
 * RecipeUnlockPacket, places a table at POS, right-clicks it and clicks the browser button at
 * image point (17, 17). Clicks, typing and scrolling go through TableScreenPlay. The screenpack
 * recipe pack is on for the whole class, and after each test the gold v2 star is cleared and
 * TableScreenPlay.leave resets the screen, block and inventory.
 */
package com.drasarex.zandercore.client.screen;

import static com.drasarex.zandercore.block.TablePlay.place;
import static com.drasarex.zandercore.block.TablePlay.rightClick;
import static com.drasarex.zandercore.client.screen.TableScreenPlay.clickAt;
import static com.drasarex.zandercore.client.screen.TableScreenPlay.clickImage;
import static com.drasarex.zandercore.client.screen.TableScreenPlay.POS;
import static com.drasarex.zandercore.client.screen.TableScreenPlay.tick;
import static com.drasarex.zandercore.client.screen.TableScreenPlay.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasarex.zandercore.TestGame;
import com.drasarex.zandercore.client.FavoriteRecipesManager;
import com.drasarex.zandercore.network.packet.RecipeUnlockPacket;
import com.drasarex.zandercore.registry.ModBlocks;
import com.drasarex.zandercore.registry.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * J25, J26: the recipe browsers opened from the table screens. The 360x240 panel sits at (33, 0):
 * search box at (39, 6), list rows of 20 px from y 22, tabs of 75 px from x 167, bottom controls
 * at y 220 (minus 173, plus 215, star 235, select 339), the right panel's content from y 26 to 214.
 */
class RecipeBrowserTest {
    /**
     * Runs once before the first test; disableTheRecipes undoes it once after the last.
     */
    @BeforeAll
    static void enableTheRecipes() {
        TestGame.recipePack("/screenpack", true);
    }

    @AfterAll
    static void disableTheRecipes() {
        TestGame.recipePack("/screenpack", false);
    }

    /**
     * Used both to unlock the gold v2 compression recipe and to clear its favorite star after each
     * test.
     */
    private static final ResourceLocation GOLD_V2 = ResourceLocation.parse("zscreen:gold_v2");
    private final Launcher game = TestGame.game();

    @AfterEach
    void leave() {
        // toggle flips the star, so it is only called when gold v2 is starred; an unconditional
        // call would star it for tests that never did.
        if (FavoriteRecipesManager.getInstance().isFavorite(GOLD_V2)) FavoriteRecipesManager.getInstance().toggle(GOLD_V2);
        TableScreenPlay.leave();
    }

    /** The server tells the client that a recipe was unlocked, as it does after a craft. */
    private void unlock(String id, String type) {
        // The packet carries the recipe id and its recipe type id; both strings go through
        // ResourceLocation.parse.
        PacketDistributor.sendToPlayer(game.player, new RecipeUnlockPacket(ResourceLocation.parse(id), ResourceLocation.parse(type)));
    }

    private CompressionRecipeBookScreen openCompressionBrowser() {
        // Unlocking comes before opening so gold v2 is already in the browser's unlocked list when
        // it is built.
        unlock(GOLD_V2.toString(), "zandercore:compression");
        place(POS, ModBlocks.COMPRESSION_TABLE);
        rightClick(POS);
        // Image point (12 + 5, 12 + 5) is screen (123, 33), given the table image at (106, 16).
        clickImage(12 + 5, 12 + 5);
        return assertInstanceOf(CompressionRecipeBookScreen.class, game.client.screen);
    }

    private void search(String text) {
        // (60, 12) lies inside the search box that starts at (39, 6), so the click focuses it
        // before the characters are typed.
        clickAt(60, 12);
        type(text);
    }

    private List<String> frame(int mouseX, int mouseY) {
        // The mouse position matters: with the mouse over a row, the frame also draws that row's
        // tooltip lines.
        return game.client.renderFrame(mouseX, mouseY).drawnStrings();
    }

    /** Long names are cut to fit their column, so rows are found by how they start. */
    private static boolean shows(List<String> strings, String start) {
        // False on an empty frame, since anyMatch finds nothing.
        return strings.stream().anyMatch(s -> s.startsWith(start));
    }

    @Test
    void browserSearchesSelectsScalesAndHandsTheRecipeToTheTable() {
        // Gold v1 goes into inventory slot 9 and the mold into slot 10, so the details panel has
        // owned items to count against.
        game.player.getInventory().setItem(9, new ItemStack(ModItems.REINFORCED_GOLD_INGOT_V1.get(), 4));
        ItemStack worn = new ItemStack(ModItems.COMPRESSED_MOLD_V1.get());
        // The worn mold is what the red "1×" check further down relies on, once two crafts are
        // asked for.
        worn.setDamageValue(15);
        game.player.getInventory().setItem(10, worn);
        openCompressionBrowser();
        search("gold ingot v2");
        assertTrue(shows(frame(0, 0), "Reinforced Gold"));

        // Rows are 20 px tall from y 22, so y 32 falls in the middle of row 0 (y 22 to 41).
        clickAt(80, 32); // row 0
        List<String> details = frame(0, 0);
        assertTrue(details.containsAll(List.of("Reinforced Gold Ingot V2", "Needed for 1", "4×", "◆ 1× Compressed Mold V1", "Base materials")), details.toString());
        assertTrue(shows(details, "◆ 6× Reinforced Gold Ingot"));
        // Gold v1 is itself compressed from anvils: 6 slots, 6 anvils each.
        assertTrue(shows(details, "● 36× "), details.toString());

        // The plus button starts at x 215 on the y 220 control row. Going from 1 to 2 doubles
        // every amount: 6× becomes 12× and 36× becomes 72×.
        clickAt(220, 225); // quantity +
        List<String> doubled = frame(0, 0);
        assertTrue(doubled.contains("Needed for 2") && shows(doubled, "◆ 12× Reinforced Gold Ingot"), doubled.toString());
        assertTrue(shows(doubled, "● 72× "));
        // The mold's one use left is too few for two crafts, though one mold is listed as needed.
        assertEquals(0xFFCC4444, game.client.renderFrame(0, 0).drawnStringsAt().stream()
                .filter(s -> s.text().equals("1×")).findFirst().orElseThrow().color());

        // Select starts at x 339. Clicking it closes the browser and returns to the table screen
        // with the recipe and count.
        clickAt(360, 225); // select
        CompressionScreen table = assertInstanceOf(CompressionScreen.class, game.client.screen);
        // The tick lets the server and then the client run, so the menu change made by the
        // selection takes effect on both sides.
        tick();
        assertSame(ModItems.REINFORCED_GOLD_INGOT_V2.get(), table.getMenu().getPhantomItem().getItem());
        // The browser's quantity of 2 carries over as the table's recipe count.
        assertEquals(2, table.getCurrentRecipeCount());
        // game.player is the player the server sends packets to, so this checks the server's menu
        // as well as the screen.
        assertSame(ModItems.REINFORCED_GOLD_INGOT_V2.get(), ((com.drasarex.zandercore.menu.CompressionMenu) game.player.containerMenu).getPhantomItem().getItem());
    }

    @Test
    void searchEditsFilterTheListAndBackReturnsToTheOpenTable() {
        CompressionRecipeBookScreen browser = openCompressionBrowser();
        // The trailing "zz" makes the query match nothing.
        search("gold ingot v2zz");
        assertTrue(frame(0, 0).contains("No unlocked recipes"));
        // 259 is the GLFW key code for backspace; each press removes one character, so two presses
        // restore "gold ingot v2".
        browser.keyPressed(259, 0, 0); // backspace twice
        browser.keyPressed(259, 0, 0);
        assertTrue(shows(frame(0, 0), "Reinforced Gold"));

        // Back sits at the left end of the y 220 control row, inside the panel that starts at x
        // 33.
        clickAt(60, 227); // back
        assertInstanceOf(CompressionScreen.class, game.client.screen);
        // The compression menu is still open, so leaving the browser never closed the table.
        assertInstanceOf(com.drasarex.zandercore.menu.CompressionMenu.class, game.player.containerMenu);
    }

    @Test
    void lockedRecipesShowTheirTooltipAndCannotBeSelected() {
        openCompressionBrowser();
        // Tabs are 75 px wide from x 167, so the second tab spans x 242 to 316, and 272 is 30 px
        // into it.
        clickAt(167 + 75 + 30, 10); // Locked tab
        search("netherite ingot v2");
        // The mouse at (80, 32) rests on row 0, so its tooltip lines are drawn in this frame.
        List<String> shown = frame(80, 32);
        assertTrue(shows(shown, "Reinforced Net"), shown.toString());
        assertTrue(shown.contains("  Not unlocked yet"));

        clickAt(80, 32);
        // Clicking a locked row leaves the details panel on its empty prompt.
        assertTrue(frame(0, 0).contains("Pick a recipe"), "nothing is selected on the Locked tab");
    }

    @Test
    void theStarKeepsFavoritesInTheirFile() throws Exception {
        openCompressionBrowser();
        search("gold ingot v2");
        clickAt(80, 32);
        // Star starts at x 235 on the control row; the click writes the favorites file at once.
        clickAt(243, 225); // star
        Path file = game.client.gameDirectory.toPath().resolve("zandercore/browser_favorites.json");
        assertTrue(Files.readString(file).contains("\"zscreen:gold_v2\""));

        // The third tab spans x 317 to 391, so 347 is 30 px into it.
        clickAt(167 + 150 + 30, 10); // Favorites tab
        assertTrue(shows(frame(0, 0), "Reinforced Gold"));
        clickAt(80, 32);
        clickAt(243, 225); // unstar: it leaves the Favorites tab
        assertTrue(frame(0, 0).contains("No favorites yet"));
        // Unstarring rewrites the file without the id.
        assertFalse(Files.readString(file).contains("zscreen:gold_v2"));
    }

    /** Scrolls the right panel to its end and returns the screen y of the last material row. */
    private int lastMaterialRowAtFullScroll(String query) {
        // Row 0 is clicked so the right panel shows that recipe's materials before scrolling.
        search(query);
        clickAt(80, 32);
        // Thirty scroll steps of -1, with the mouse over the right panel at (300, 100), scroll it
        // as far as it goes.
        for (int i = 0; i < 30; i++) TableScreenPlay.scroll(300, 100, -1);
        GuiGraphics frame = null;
        // Only the last of the 60 frames is kept, taken once the smooth scroll has reached its
        // end.
        for (int i = 0; i < 60; i++) frame = game.client.renderFrame(0, 0); // let the smooth scroll settle
        List<GuiGraphics.DrawnString> rows = frame.drawnStringsAt().stream()
                .filter(s -> s.text().startsWith("◆") || s.text().startsWith("●")).toList();
        // The rows keep their drawing order, so the last one is the lowest; get throws if no ◆ or
        // ● row was drawn.
        return rows.get(rows.size() - 1).y();
    }

    @Test
    void bothBrowsersScrollTheLastMaterialRowToTheSamePlace() {
        // Each mix recipe is unlocked under its own table's recipe type, so each browser lists its
        // own one.
        unlock("zscreen:compression_mix", "zandercore:compression");
        unlock("zscreen:reinforced_mix", "zandercore:reinforced_crafting");
        place(POS, ModBlocks.COMPRESSION_TABLE);
        rightClick(POS);
        clickImage(12 + 5, 12 + 5);
        int compression = lastMaterialRowAtFullScroll("leather template");
        // The compression table is removed before the reinforced table is placed at the same POS.
        TableScreenPlay.leave();

        place(POS, ModBlocks.REINFORCED_CRAFTING_TABLE);
        rightClick(POS);
        clickImage(12 + 5, 12 + 5);
        assertInstanceOf(ReinforcedCraftingRecipeBookScreen.class, game.client.screen);
        int reinforced = lastMaterialRowAtFullScroll("chainmail template");

        // Same six materials and breakdown rows in both, so the same scroll end.
        assertTrue(compression + 9 <= 214, "last row inside the content area: " + compression);
        // Equal y values mean both browsers stop the scroll at the same place for the same number
        // of rows.
        assertEquals(compression, reinforced);
    }
}
