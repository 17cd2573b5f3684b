package com.drasarex.zandercore.block;

import java.util.Set;
import java.util.function.Supplier;

import com.drasarex.zandercore.TestGame;
import com.drasarex.zandercore.client.UnlockedRecipesManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.Launcher;

/** What the player does at the tables in these tests: place, right-click, click slots, leave. */
public final class TablePlay {
    static final Launcher game = TestGame.game();
    private static Set<String> unlockedBefore = Set.of();

    private TablePlay() {}

    public static void place(BlockPos pos, Supplier<? extends Block> block) {
        game.server.overworld().setBlock(pos, block.get().defaultBlockState(), 3);
    }

    /**
     * A right-click with an empty hand: the client's use first, then the server's (as the game
     * sends it), which opens the menu on both sides and the client's screen.
     */
    public static InteractionResult rightClick(BlockPos pos) {
        BlockState state = game.client.level.getBlockState(pos);
        state.useWithoutItem(game.client.level, game.client.player, hit(pos));
        return serverClick(game.player, pos);
    }

    static InteractionResult serverClick(ServerPlayer player, BlockPos pos) {
        return game.server.overworld().getBlockState(pos).useWithoutItem(game.server.overworld(), player, hit(pos));
    }

    private static BlockHitResult hit(BlockPos pos) {
        return new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5), Direction.UP, pos, false);
    }

    /** A click the client's screen makes on a slot of the open menu. */
    static void click(int slot, int button, ClickType type) {
        game.client.gameMode.handleInventoryMouseClick(game.client.player.containerMenu.containerId, slot, button, type, game.client.player);
    }

    /**
     * Moves the stack into a grid slot as a player does: it lies in the first main inventory slot
     * (menu slot firstMainSlot), is picked up with a left click and put down with another.
     */
    static void put(ItemStack stack, int firstMainSlot, int gridSlot) {
        game.player.getInventory().setItem(9, stack);
        click(firstMainSlot, 0, ClickType.PICKUP);
        click(gridSlot, 0, ClickType.PICKUP);
    }

    static int count(ItemStack like) {
        int n = 0;
        for (int i = 0; i < game.player.getInventory().getContainerSize(); i++) {
            ItemStack stack = game.player.getInventory().getItem(i);
            if (ItemStack.isSameItemSameComponents(stack, like)) n += stack.getCount();
        }
        return n;
    }

    /** Notes the client's unlocked recipes, which crafting adds to, so that leave() can put them back. */
    static void remember() {
        unlockedBefore = Set.copyOf(UnlockedRecipesManager.getInstance().getUnlockedIds());
    }

    /**
     * Closes whatever is open the way the client does, empties the inventory and messages, lets
     * craft particles run out, and puts the unlocked recipes back as remember() found them.
     */
    static void leave() {
        if (game.client.player.containerMenu != game.client.player.inventoryMenu) game.client.player.closeContainer();
        if (game.player.containerMenu != game.player.inventoryMenu) game.player.closeContainer();
        game.player.getInventory().clearContent();
        game.player.receivedMessages.clear();
        for (int i = 0; i < 100; i++) game.client.tick();
        Set<String> unlocked = UnlockedRecipesManager.getInstance().getUnlockedIds();
        unlocked.clear();
        unlocked.addAll(unlockedBefore);
        UnlockedRecipesManager.getInstance().saveNow();
    }
}
