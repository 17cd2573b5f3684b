/*
 * Plays the compression and reinforced crafting table screens as a player would: put an item on
 * the target slot, step the count arrows, auto-place, craft, and open the book. It checks the
 * menus, the drawn strings and the particles the client creates. Clicks use table-image
 * coordinates through TableScreenPlay. tick() follows each click whose result comes back from the
 * server menu, so the client sees it before the next step. The screenpack recipes are on for the
 * class, and each test ends with TableScreenPlay.leave.
 */
package com.drasarex.zandercore.client.screen;

import static com.drasarex.zandercore.block.TablePlay.place;
import static com.drasarex.zandercore.block.TablePlay.rightClick;
import static com.drasarex.zandercore.client.screen.TableScreenPlay.clickImage;
import static com.drasarex.zandercore.client.screen.TableScreenPlay.clickSlot;
import static com.drasarex.zandercore.client.screen.TableScreenPlay.POS;
import static com.drasarex.zandercore.client.screen.TableScreenPlay.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasarex.zandercore.TestGame;
import com.drasarex.zandercore.menu.CompressionMenu;
import com.drasarex.zandercore.menu.ReinforcedCraftingMenu;
import com.drasarex.zandercore.registry.ModBlocks;
import com.drasarex.zandercore.registry.ModItems;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J24 and J33: the table screens as the player uses them, and the craft particles over the table. */
class TableScreensTest {
    @BeforeAll
    static void enableTheRecipes() {
        TestGame.recipePack("/screenpack", true);
    }

    @AfterAll
    static void disableTheRecipes() {
        TestGame.recipePack("/screenpack", false);
    }

    // Slot positions in the compression image: target (phantom) slot, first hotbar slot, result.
    private static final int[] TARGET = {14, 30};
    /**
     * clickSlot adds 8 to reach the slot's middle, so this slot is clicked at image (36, 192),
     * screen (142, 208).
     */
    private static final int[] HOTBAR_0 = {28, 184};

    private final Launcher game = TestGame.game();

    /**
     * Runs after every test, whether it passed or failed, so the next test starts with no screen,
     * no table block and an empty inventory.
     */
    @AfterEach
    void leave() {
        TableScreenPlay.leave();
    }

    /** Puts the stack in hotbar slot 0 (server side) and lets the menu send it. */
    private void give(int slot, ItemStack stack) {
        game.player.getInventory().setItem(slot, stack);
        // The tick lets the server menu send the new slot contents before the client clicks on
        // them.
        tick();
    }

    /** Takes the hotbar stack on the cursor, clicks the target slot with it, and puts it back. */
    private void chooseTarget(ItemStack target) {
        give(0, target);
        // The first click picks the stack up onto the cursor; the tick syncs that before the
        // target slot is clicked.
        clickSlot(HOTBAR_0[0], HOTBAR_0[1]);
        tick();
        // The target slot is a phantom slot. The stack remains on the cursor and goes back to
        // hotbar slot 0 on the next click, which is why the inventory still holds it afterwards.
        clickSlot(TARGET[0], TARGET[1]);
        clickSlot(HOTBAR_0[0], HOTBAR_0[1]);
        tick();
    }

    private List<String> frameStrings() {
        return game.client.renderFrame(0, 0).drawnStrings();
    }

    /**
     * Opens the compression table, picks gold v2 as target, sets the count to 2 and back to 1
     * and auto-places and crafts one.
     */
    private CompressionScreen craftGoldIngot() {
        // Six gold v1 and one mold, the amounts the browser test lists for one gold v2 craft.
        game.player.getInventory().setItem(9, new ItemStack(ModItems.REINFORCED_GOLD_INGOT_V1.get(), 6));
        game.player.getInventory().setItem(10, new ItemStack(ModItems.COMPRESSED_MOLD_V1.get()));
        place(POS, ModBlocks.COMPRESSION_TABLE);
        rightClick(POS);
        CompressionScreen screen = assertInstanceOf(CompressionScreen.class, game.client.screen);
        CompressionMenu menu = screen.getMenu();
        chooseTarget(new ItemStack(ModItems.REINFORCED_GOLD_INGOT_V2.get()));
        assertSame(ModItems.REINFORCED_GOLD_INGOT_V2.get(), menu.getPhantomItem().getItem());

        // The up arrow is at image (12, 67) and the down arrow at (12, 81); two ups then one down
        // leaves the count at 1.
        clickImage(12 + 5, 67 + 5); // count up, up, down
        clickImage(12 + 5, 67 + 5);
        assertTrue(frameStrings().contains("2"));
        clickImage(12 + 5, 81 + 5);
        // The tick lets the count change take effect before getCurrentRecipeCount is read.
        tick();
        assertEquals(1, screen.getCurrentRecipeCount());

        // Auto-place needs two ticks: one for the server to move the items and one more for the
        // client to receive them.
        clickImage(30 + 5, 52 + 5); // auto-place
        tick();
        tick();
        // Grid slot 0 holds the gold and slot 3 holds the mold.
        assertSame(ModItems.REINFORCED_GOLD_INGOT_V1.get(), menu.getGridItem(0).getItem());
        assertSame(ModItems.COMPRESSED_MOLD_V1.get(), menu.getGridItem(3).getItem());
        GuiGraphics frame = game.client.renderFrame(0, 0);
        // The preview only needs some drawn item to be gold v2; on failure, the message lists
        // every drawn item.
        assertTrue(frame.drawnItems().stream().anyMatch(s -> s.is(ModItems.REINFORCED_GOLD_INGOT_V2.get())),
                "result preview: " + frame.drawnItems());

        // The craft button is at image (185, 85).
        clickImage(185 + 5, 85 + 5); // craft
        tick();
        return screen;
    }

    @Test
    void compressionScreenChoosesCountsPlacesAndCrafts() {
        CompressionScreen screen = craftGoldIngot();

        ItemStack result = screen.getMenu().getResultItem();
        assertSame(ModItems.REINFORCED_GOLD_INGOT_V2.get(), result.getItem());
        // One craft yields a single gold v2 and empties grid slot 0.
        assertEquals(1, result.getCount());
        assertTrue(screen.getMenu().getGridItem(0).isEmpty());
        assertEquals(0, screen.getCurrentRecipeCount(), "the count resets after a craft");
    }

    @Test
    void craftParticlesRiseOverTheTableForAWhile() {
        // The particle list already holds earlier entries, so only those added after this size are
        // counted.
        int before = game.client.particleEngine.createdParticles().size();
        craftGoldIngot();
        // 120 client ticks cover the 100 ticks of particles, with some to spare.
        for (int i = 0; i < 120; i++) game.client.tick();

        // 100 ticks: a flame every 10th, smoke every 20th, all just above the table's top face.
        var spawned = game.client.particleEngine.createdParticles().subList(before, game.client.particleEngine.createdParticles().size())
                .stream().filter(p -> p.options() == ParticleTypes.FLAME || p.options() == ParticleTypes.SMOKE).toList();
        // A flame every 10th tick over 100 ticks makes 10 flames.
        assertEquals(10, spawned.stream().filter(p -> p.options() == ParticleTypes.FLAME).count());
        // Smoke every 20th tick adds 5, for 15 in all.
        assertEquals(15, spawned.size());
        // floor of x and z equal to the table's block coordinates keeps every particle within the
        // table's column.
        assertTrue(spawned.stream().allMatch(p -> p.y() > POS.getY() + 1 && Math.floor(p.x()) == POS.getX()
                && Math.floor(p.z()) == POS.getZ()));
    }

    @Test
    void aTargetThatNoRecipeMakesIsRefusedWithAMessage() {
        // No inventory is set up here; chooseTarget gives only the amethyst.
        place(POS, ModBlocks.COMPRESSION_TABLE);
        rightClick(POS);
        CompressionScreen screen = assertInstanceOf(CompressionScreen.class, game.client.screen);
        chooseTarget(new ItemStack(ModItems.CONDENSED_AMETHYST.get()));

        // The phantom slot stays empty because the target is refused.
        assertTrue(screen.getMenu().getPhantomItem().isEmpty());
        // The refusal reaches the client player as a shown message.
        assertEquals("No compression recipe makes this item", game.client.player.shownMessages.get(0).getString());
    }

    @Test
    void countArrowsAutoPlaceAndCraftDoNothingWithoutTheirInputs() {
        place(POS, ModBlocks.COMPRESSION_TABLE);
        rightClick(POS);
        CompressionScreen screen = assertInstanceOf(CompressionScreen.class, game.client.screen);
        // With no target set, the up arrow leaves the count at 0.
        clickImage(12 + 5, 67 + 5); // no target: the count stays 0
        assertEquals(0, screen.getCurrentRecipeCount());

        chooseTarget(new ItemStack(ModItems.REINFORCED_GOLD_INGOT_V2.get()));
        // The counter only appears once a target is set.
        assertTrue(frameStrings().contains("0"), "the counter shows once a target is set");
        clickImage(12 + 5, 81 + 5); // down at 0 stays 0
        clickImage(30 + 5, 52 + 5); // auto-place needs a count
        clickImage(185 + 5, 85 + 5); // craft needs a valid grid
        tick();
        // No arrow, auto-place or craft click changed anything.
        assertEquals(0, screen.getCurrentRecipeCount());
        assertTrue(screen.getMenu().getGridItem(0).isEmpty());
        assertTrue(screen.getMenu().getResultItem().isEmpty());
        // One gold v2 is still in the inventory: the target stack went back to the hotbar and was
        // never consumed.
        assertEquals(1, TableScreenPlay.count(new ItemStack(ModItems.REINFORCED_GOLD_INGOT_V2.get())));
    }

    @Test
    void theBookButtonKeepsTheMenuAndClosingTheBookClosesIt() {
        place(POS, ModBlocks.COMPRESSION_TABLE);
        rightClick(POS);
        CompressionScreen screen = assertInstanceOf(CompressionScreen.class, game.client.screen);
        // The book button is at image (186, 9).
        clickImage(186 + 5, 9 + 5);

        ReinforcedBookScreen book = assertInstanceOf(ReinforcedBookScreen.class, game.client.screen);
        // The book keeps the table screen as its parent.
        assertSame(screen, book.parentScreen);
        // The table's menu stays open on the server while the book is shown.
        assertInstanceOf(CompressionMenu.class, game.player.containerMenu, "the table stays open under the book");

        // 256 is the GLFW key code for Escape.
        book.keyPressed(256, 0, 0); // Escape
        assertNull(game.client.screen);
        // Escape leaves no screen and puts the server player back on its inventory menu, so the
        // table closed too.
        assertSame(game.player.inventoryMenu, game.player.containerMenu);
    }

    @Test
    void reinforcedScreenChoosesPlacesAndCrafts() {
        // Three leather v1 and three amethyst go into slots 9 and 10. The two leather left after
        // one craft show it used one.
        game.player.getInventory().setItem(9, new ItemStack(ModItems.REINFORCED_LEATHER_V1.get(), 3));
        game.player.getInventory().setItem(10, new ItemStack(ModItems.CONDENSED_AMETHYST.get(), 3));
        place(POS, ModBlocks.REINFORCED_CRAFTING_TABLE);
        rightClick(POS);
        ReinforcedCraftingScreen screen = assertInstanceOf(ReinforcedCraftingScreen.class, game.client.screen);
        ReinforcedCraftingMenu menu = screen.getMenu();
        chooseTarget(new ItemStack(ModItems.REINFORCED_LEATHER_V2.get()));
        // One up click sets the count to 1.
        clickImage(12 + 5, 67 + 5);
        // On this table's image, auto-place is at x 29 and craft at (185, 84), one pixel off the
        // compression table's (30, 52) and (185, 85).
        clickImage(29 + 5, 52 + 5); // auto-place
        tick();
        tick();
        clickImage(185 + 5, 84 + 5); // craft
        tick();

        assertSame(ModItems.REINFORCED_LEATHER_V2.get(), menu.getResultItem().getItem());
        assertEquals(1, menu.getResultItem().getCount());
        assertEquals(2, TableScreenPlay.count(new ItemStack(ModItems.REINFORCED_LEATHER_V1.get())));
        // The frame writes the inventory label and the counter, back to 0 after the craft with the
        // target kept; no missing-ingredient counts, since the grid is spent and the count is 0.
        assertEquals(List.of("container.inventory", "0"), frameStrings());
    }
}
