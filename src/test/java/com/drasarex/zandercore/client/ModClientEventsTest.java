/*
 * Drives the client through pinning recipes in the reinforced book and checks the effects
 * elsewhere: items drawn on the HUD by a rendered frame, the per-world pins file, pins kept across
 * logout and login, pins cleared by the death screen, and the layout of a two-wide recipe. A
 * separate test sends the server's config, balance and per-item balance packets to the player,
 * logs out, and checks that the local values are active again. pinInTheBook opens a book, shows a
 * recipe view, clicks its pin and closes the screen, and a second run on a pinned recipe unpins
 * it. After each test the screen is closed and every pin is removed, since the pins manager is a
 * shared singleton.
 */
package com.drasarex.zandercore.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import com.drasarex.zandercore.TestGame;
import com.drasarex.zandercore.client.screen.ReinforcedBookScreen;
import com.drasarex.zandercore.config.DrasarexBalanceManager;
import com.drasarex.zandercore.config.DrasarexBalanceSnapshot;
import com.drasarex.zandercore.config.DrasarexBalanceStat;
import com.drasarex.zandercore.config.DrasarexConfigManager;
import com.drasarex.zandercore.config.DrasarexConfigSnapshot;
import com.drasarex.zandercore.config.DrasarexIndividualBalance;
import com.drasarex.zandercore.config.DrasarexIndividualBalanceManager;
import com.drasarex.zandercore.config.DrasarexMod;
import com.drasarex.zandercore.network.ModNetworking;
import com.drasarex.zandercore.network.packet.SyncDrasarexBalancePacket;
import com.drasarex.zandercore.network.packet.SyncDrasarexConfigPacket;
import com.drasarex.zandercore.network.packet.SyncDrasarexIndividualBalancePacket;
import com.drasarex.zandercore.registry.ModRecipeSerializers;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J29 (pins in the book, HUD panels, per world) and J34 (logout restores the local settings). */
class ModClientEventsTest {
    /**
     * A crafting recipe from the test datapack, also used by PinnedRecipeConfigScreenTest.
     */
    static final ResourceLocation COMPRESS_IRON = ResourceLocation.parse("ztest:compress_iron");
    private final Launcher game = TestGame.game();

    @AfterEach
    void restore() {
        game.client.setScreen(null);
        PinnedRecipesManager.getInstance().unpinAll();
    }

    static CraftingRecipe recipe(Launcher game, ResourceLocation id) {
        // Reads the client level's recipe manager and fails the test if the id is missing; the
        // cast expects a crafting recipe.
        return (CraftingRecipe) game.client.level.getRecipeManager().byKey(id).orElseThrow().value();
    }

    /** The book's recipe view of the recipe, then a click on its pin (drawn at 439,155 in book pixels, shown at 0.67). */
    private void pinInTheBook() {
        pinInTheBook(recipe(game, COMPRESS_IRON), COMPRESS_IRON);
    }

    private void pinInTheBook(CraftingRecipe recipe, ResourceLocation id) {
        ReinforcedBookScreen book = new ReinforcedBookScreen();
        game.client.setScreen(book);
        book.openRecipeView(recipe, id, recipe.getResultItem(game.client.level.registryAccess()));
        // Book pixels are offset by bookX/bookY and scaled by 0.67 to screen coordinates; 444,160
        // is 5 pixels right and down of the pin's drawn corner at 439,155.
        book.mouseClicked((book.bookX + 444) * 0.67, (book.bookY + 160) * 0.67, 0);
        // Closes the book, so the next rendered frame has no screen open.
        game.client.setScreen(null);
    }

    private List<String> hudItems() {
        // Renders one frame and lists the registry ids of the drawn items in drawing order.
        return game.client.renderFrame(0, 0).drawnItems().stream()
                .map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()).toList();
    }

    @Test
    void aRecipePinnedInTheBookIsShownOnTheHudAndKeptWithItsWorld() throws Exception {
        pinInTheBook();

        List<String> hud = hudItems();
        String ingot = "zandercore:reinforced_iron_ingot_v1";
        // The nine grid cells row by row, four ingots, the mold in the middle, four more ingots,
        // then the result as the tenth item.
        assertEquals(List.of(ingot, ingot, ingot, ingot, "zandercore:compressed_mold_v1", ingot, ingot, ingot, ingot,
                "zandercore:reinforced_iron_ingot_v2"), hud);
        // Pins are stored per world under the game directory as a JSON list of recipe ids, here
        // for the default level name.
        File pins = new File(game.client.gameDirectory, "zandercore/pins/" + MinecraftServer.DEFAULT_LEVEL_NAME + ".json");
        assertEquals(List.of(COMPRESS_IRON.toString()), new Gson().fromJson(Files.readString(pins.toPath()), List.class));

        game.logOut();
        game.logIn();
        // Logging back into the same world brings the pin back from its file.
        assertTrue(PinnedRecipesManager.getInstance().isPinned(COMPRESS_IRON));

        // A second click on the same pin removes it, and the HUD then draws nothing.
        pinInTheBook();
        assertFalse(PinnedRecipesManager.getInstance().isPinned(COMPRESS_IRON));
        assertEquals(List.of(), hudItems());

        // The player's death, shown by the client's death screen, clears the pins.
        pinInTheBook();
        // Only the client's death screen is set, and that alone removes the pin.
        game.client.setScreen(new DeathScreen(Component.literal("fell"), false));
        assertFalse(PinnedRecipesManager.getInstance().isPinned(COMPRESS_IRON));
    }

    @Test
    void aTwoWideRecipeIsPinnedSideBySide() {
        // A one-row, two-column compression recipe decoded straight from JSON, so it is pinned
        // under an id that no datapack defines.
        CraftingRecipe pair = ModRecipeSerializers.COMPRESSION_SERIALIZER.get().codec().decodeJson(JsonParser.parseString("""
                {"type": "zandercore:compression", "pattern": ["IM"],
                 "key": {"I": {"item": "zandercore:reinforced_iron_ingot_v1"}, "M": {"item": "zandercore:compressed_mold_v1"}},
                 "result": {"id": "zandercore:reinforced_iron_ingot_v2"}}""").getAsJsonObject()).getOrThrow();
        pinInTheBook(pair, ResourceLocation.parse("ztest:iron_pair"));

        // drawnItemsAt adds positions; the first two items, the ingot and the mold, share a row
        // with the ingot on the left.
        List<GuiGraphics.DrawnItem> hud = game.client.renderFrame(0, 0).drawnItemsAt();
        assertEquals(hud.get(0).y(), hud.get(1).y());
        assertTrue(hud.get(0).x() < hud.get(1).x());
    }

    @Test
    void loggingOutDropsTheServersSettingsForTheLocalOnes() {
        // The local settings before any packet; after logout the active settings must equal these.
        DrasarexConfigSnapshot config = DrasarexConfigManager.local();
        DrasarexBalanceSnapshot balance = DrasarexBalanceManager.active();
        Map<String, DrasarexIndividualBalance> individual = DrasarexIndividualBalanceManager.activeMap();
        ResourceLocation sword = ResourceLocation.parse("zreinforcedswords:logout_sword");
        // A server with settings of its own sends them to the player.
        ModNetworking.sendToClient(new SyncDrasarexConfigPacket(config.withVanillaMode(DrasarexMod.ARMORS, true).toBits()), game.player);
        // Each packet goes to the test player and reaches the client, and the checks below confirm
        // the active values changed: armors in vanilla mode, sword durability 300 and a durability
        // of 9 for the one sword.
        ModNetworking.sendToClient(new SyncDrasarexBalancePacket(balance.with(DrasarexBalanceStat.SWORD_DURABILITY, 300).toPackedLong()), game.player);
        ModNetworking.sendToClient(new SyncDrasarexIndividualBalancePacket(DrasarexIndividualBalanceManager.toJson(
                Map.of(sword.toString(), new DrasarexIndividualBalance(null, null, null, null, null, 9)))), game.player);
        assertTrue(DrasarexConfigManager.active().armorsVanillaMode());
        assertEquals(300, DrasarexBalanceManager.active().value(DrasarexBalanceStat.SWORD_DURABILITY));
        assertEquals(9, DrasarexIndividualBalanceManager.get(sword).durability());

        // Logout must drop all three server-sent settings, so each manager's active value equals
        // what was captured before the packets.
        game.logOut();
        try {
            assertEquals(config, DrasarexConfigManager.active());
            assertEquals(balance, DrasarexBalanceManager.active());
            assertEquals(individual, DrasarexIndividualBalanceManager.activeMap());
        } finally {
            // Logging in again in finally keeps the shared game connected for later tests even
            // when an assertion fails.
            game.logIn();
        }
    }
}
