/*
 * Sends RecipeUnlockPacket to the player and checks the client side: UnlockedRecipesManager marks
 * the id, the id is written to zandercore_unlocked.json in the world folder, and a
 * CustomRecipeToast draws the recipe's result and table. Time is a static clock passed to
 * ToastComponent.render, so each test chooses how far a toast has run. Before each test, leftover
 * toasts are aged out and the file's text is saved. After each test, that text is put back and the
 * manager reloads it, so one test's unlocks do not leak into the next.
 */
package com.drasarex.zandercore.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasarex.zandercore.TestGame;
import com.drasarex.zandercore.client.Toast.CustomRecipeToast;
import com.drasarex.zandercore.client.UnlockedRecipesManager;
import com.drasarex.zandercore.network.packet.RecipeUnlockPacket;
import com.drasarex.zandercore.registry.ModBlocks;
import com.drasarex.zandercore.registry.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J27: the unlock notice from the server, its toast, and the world's list of unlocked recipes. */
class RecipeUnlockToastTest {
    @BeforeAll
    static void enableTheRecipes() {
        TestGame.recipePack("/screenpack", true);
    }

    @AfterAll
    static void disableTheRecipes() {
        TestGame.recipePack("/screenpack", false);
    }

    private static final ResourceLocation NETHERITE = ResourceLocation.parse("zscreen:netherite_v2");
    private static final ResourceLocation TEMPLATE = ResourceLocation.parse("zscreen:toast_two");
    /**
     * Static, so its value carries across the new instance JUnit makes for each test, and every
     * render gets a later time than the one before.
     */
    private static long clock = 1_000_000L;
    private final Launcher game = TestGame.game();
    /**
     * This is the world root from LevelResource.ROOT; the unlocked list sits directly in it.
     */
    private final Path world = game.server.getWorldPath(LevelResource.ROOT);
    private final Path unlockedFile = world.resolve("zandercore_unlocked.json");
    private final ToastComponent toasts = game.client.getToasts();
    private String savedList;

    @BeforeEach
    void keepTheList() throws Exception {
        // Old toasts are cleared before any test looks at toasts().
        letToastsRunOut();
        // null records that no file existed, so restoreTheList deletes the file rather than
        // writing it.
        savedList = Files.exists(unlockedFile) ? Files.readString(unlockedFile) : null;
    }

    /** Puts the world's list back as it was and has the manager read it again. */
    @AfterEach
    void restoreTheList() throws Exception {
        if (savedList == null) Files.deleteIfExists(unlockedFile); else Files.writeString(unlockedFile, savedList);
        // normalize drops a trailing "." segment of the root path, so getFileName gives the world
        // folder's name that loadForWorld expects.
        UnlockedRecipesManager.getInstance().loadForWorld(world.normalize().getFileName().toString());
        letToastsRunOut();
    }

    private void letToastsRunOut() {
        // Each render moves the clock 100 000 ms ahead, far past the 5 s a toast shows, so
        // leftover toasts end.
        toasts.render(new GuiGraphics(), clock += 100_000);
        toasts.render(new GuiGraphics(), clock += 100_000);
    }

    private void unlocked(ResourceLocation id) {
        // Every unlock here uses the compression recipe type.
        PacketDistributor.sendToPlayer(game.player, new RecipeUnlockPacket(id, ResourceLocation.parse("zandercore:compression")));
    }

    /** The items a frame of the toasts shows, msAfter the toast first showed. */
    private List<Item> toastFrame(long start, long msAfter) {
        // A fresh GuiGraphics holds only this render's items, in the order they were drawn.
        GuiGraphics frame = new GuiGraphics();
        toasts.render(frame, start + msAfter);
        return frame.drawnItems().stream().map(ItemStack::getItem).toList();
    }

    @Test
    void aNewUnlockShowsOneToastAndIsKeptForTheWorld() throws Exception {
        // The test needs netherite v2 to start out locked, or the unlock would add nothing new.
        assertFalse(UnlockedRecipesManager.getInstance().isUnlocked(NETHERITE));
        unlocked(NETHERITE);

        assertTrue(UnlockedRecipesManager.getInstance().isUnlocked(NETHERITE));
        // The file is written as the packet is handled, with no save step in between.
        assertTrue(Files.readString(unlockedFile).contains("\"zscreen:netherite_v2\""));
        assertInstanceOf(CustomRecipeToast.class, toasts.toasts().get(0));
        // The toast's first frame is placed 1000 ms after the current clock.
        long start = clock += 1000;
        assertEquals(List.of(ModItems.REINFORCED_NETHERITE_INGOT_V2.get(), ModBlocks.COMPRESSION_TABLE.get().asItem()), toastFrame(start, 0));

        unlocked(NETHERITE); // already known: no second entry
        unlocked(TEMPLATE); // a new one while the toast shows joins it
        // The repeat unlock and the new one both go into the existing toast rather than adding a
        // second one.
        assertEquals(1, toasts.toasts().size());
        // Two entries share the 5 s: the second shows from 2.5 s on.
        assertEquals(ModItems.NETHERITE_TEMPLATE.get(), toastFrame(start, 2600).get(0));
        // This frame is drawn 7600 ms after start, 5 s past the 2600 ms frame.
        toastFrame(start, 2600 + 5000);
        assertTrue(toasts.toasts().isEmpty(), "the toast hides 5 s after its last addition");
    }

    @Test
    void anUnknownRecipeIsMarkedButShowsNoToast() {
        // An id that names no recipe.
        unlocked(ResourceLocation.parse("zscreen:not_a_recipe"));

        // The id is still marked as unlocked, while the empty toast list shows that no toast was
        // made for it.
        assertTrue(UnlockedRecipesManager.getInstance().isUnlocked(ResourceLocation.parse("zscreen:not_a_recipe")));
        assertTrue(toasts.toasts().isEmpty());
    }
}
