/*
 * Tests the reinforced book's use method on each side. On the server level it returns CONSUME with
 * the same stack, and the client shows a ReinforcedBookScreen. On the client level it returns
 * SUCCESS and opens no screen. restore closes any screen and empties the server player's selected
 * slot.
 */
package com.drasarex.zandercore.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.drasarex.zandercore.TestGame;
import com.drasarex.zandercore.client.screen.ReinforcedBookScreen;
import com.drasarex.zandercore.registry.ModItems;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J23: using the reinforced book opens the book screen on the client. */
class ReinforcedBookItemTest {
    private final Launcher game = TestGame.game();

    @AfterEach
    void restore() {
        game.client.setScreen(null);
        // Only the server player's slot is emptied here; the client-side test empties its own
        // slot.
        game.player.getInventory().setItem(game.player.getInventory().selected, ItemStack.EMPTY);
    }

    @Test
    void usingTheBookOnTheServerOpensTheBookScreen() {
        ItemStack book = new ItemStack(ModItems.REINFORCED_BOOK.get());
        game.player.getInventory().setItem(game.player.getInventory().selected, book);

        // use is called directly on the server overworld, as a right-click handled by the server
        // would call it.
        InteractionResultHolder<ItemStack> result = book.getItem().use(game.server.overworld(), game.player, InteractionHand.MAIN_HAND);

        assertEquals(InteractionResult.CONSUME, result.getResult());
        // The holder returns the very stack that was used, so nothing is taken from it.
        assertSame(book, result.getObject());
        assertInstanceOf(ReinforcedBookScreen.class, game.client.screen);
    }

    @Test
    void usingTheBookOnTheClientSideSendsNothing() {
        ItemStack book = new ItemStack(ModItems.REINFORCED_BOOK.get());
        game.client.player.getInventory().setItem(game.client.player.getInventory().selected, book);

        InteractionResultHolder<ItemStack> result = book.getItem().use(game.client.level, game.client.player, InteractionHand.MAIN_HAND);

        assertEquals(InteractionResult.SUCCESS, result.getResult());
        assertNull(game.client.screen);
        // Cleared here because restore touches only the server player's inventory.
        game.client.player.getInventory().setItem(game.client.player.getInventory().selected, ItemStack.EMPTY);
    }
}
