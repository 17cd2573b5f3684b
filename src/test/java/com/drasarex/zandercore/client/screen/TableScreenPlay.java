package com.drasarex.zandercore.client.screen;

import com.drasarex.zandercore.TestGame;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.Launcher;

/**
 * What the player does with the table screens in these tests, once TablePlay.rightClick has opened
 * the table placed at POS: move the mouse and click, type, scroll, and let the game tick. The
 * table images (215x207) sit centred in the 427x240 GUI, at (106, 16).
 */
final class TableScreenPlay {
    static final Launcher game = TestGame.game();
    static final BlockPos POS = new BlockPos(0, 0, 2);
    static final int LEFT = 106;
    static final int TOP = 16;

    private TableScreenPlay() {}

    /** The mouse moves to (x, y), a frame is drawn there, and the left button is pressed. */
    static GuiGraphics clickAt(int x, int y) {
        GuiGraphics frame = game.client.renderFrame(x, y);
        game.client.screen.mouseClicked(x, y, 0);
        return frame;
    }

    /** A click at a point of the table image. */
    static void clickImage(int relX, int relY) {
        clickAt(LEFT + relX, TOP + relY);
    }

    /** A click on the middle of a slot of the table image (its slot position). */
    static void clickSlot(int slotX, int slotY) {
        clickImage(slotX + 8, slotY + 8);
    }

    static void type(String text) {
        for (char c : text.toCharArray()) game.client.screen.charTyped(c, 0);
    }

    static void scroll(int x, int y, double amount) {
        game.client.renderFrame(x, y);
        game.client.screen.mouseScrolled(x, y, 0, amount);
    }

    /** One game tick: the server (which sends menu changes), then the client. */
    static void tick() {
        game.server.tickServer(() -> true);
        game.client.tick();
    }

    static int count(ItemStack like) {
        int n = 0;
        for (ItemStack stack : game.player.getInventory().items) {
            if (ItemStack.isSameItem(stack, like)) n += stack.getCount();
        }
        return n;
    }

    /** Closes what is open as the client does, takes the table away and empties the inventory. */
    static void leave() {
        Screen.setShiftDown(false);
        game.client.setScreen(null);
        if (game.client.player.containerMenu != game.client.player.inventoryMenu) game.client.player.closeContainer();
        if (game.player.containerMenu != game.player.inventoryMenu) game.player.closeContainer();
        game.server.overworld().setBlock(POS, Blocks.AIR.defaultBlockState(), 3);
        game.player.getInventory().clearContent();
        game.client.player.shownMessages.clear();
        tick();
    }
}
