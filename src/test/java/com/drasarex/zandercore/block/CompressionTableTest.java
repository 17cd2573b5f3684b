/*
 * Exercises the compression table end to end in a booted game. Each test places a fresh table,
 * opens it by right-click and drives it with the same network packets the screen sends. It then
 * checks the server menu, client menu, inventory and table lock. Recipes are reloaded with a test
 * datapack before the class and without it after, and every test ends with the shared TablePlay
 * teardown. The worked numbers follow from the smithing-table recipe, which fills six ingredient
 * slots and puts the mold in slot 3.
 */
package com.drasarex.zandercore.block;

import static com.drasarex.zandercore.block.TablePlay.click;
import static com.drasarex.zandercore.block.TablePlay.count;
import static com.drasarex.zandercore.block.TablePlay.game;
import static com.drasarex.zandercore.block.TablePlay.put;
import static com.drasarex.zandercore.block.TablePlay.rightClick;
import static com.drasarex.zandercore.block.TablePlay.serverClick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import com.drasarex.zandercore.TestGame;
import com.drasarex.zandercore.blockentity.CompressionTableBlockEntity;
import com.drasarex.zandercore.client.UnlockedRecipesManager;
import com.drasarex.zandercore.menu.CompressionMenu;
import com.drasarex.zandercore.network.ModNetworking;
import com.drasarex.zandercore.network.packet.AutoPlaceCompressionPacket;
import com.drasarex.zandercore.network.packet.CraftCompressionPacket;
import com.drasarex.zandercore.network.packet.SetPhantomItemPacket;
import com.drasarex.zandercore.registry.ModBlocks;
import com.drasarex.zandercore.registry.ModItems;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J12, J14-J18 at the compression table, and the rules under them. */
class CompressionTableTest {
    /**
     * Placed apart from the reinforced table test's position so the two classes use different
     * blocks.
     */
    static final BlockPos POS = new BlockPos(2, 0, 0);
    /**
     * The smithing-table recipe id as it appears in the client's unlocked-recipe list.
     */
    static final ResourceLocation SMITHING_RECIPE = ResourceLocation.parse("ztable:smithing_table");

    static Item netherite() { return ModItems.REINFORCED_NETHERITE_INGOT_V1.get(); }

    /**
     * A first-tier mold of 16 uses with the given wear. mold(14) leaves 2 uses, and mold(0) is
     * fresh.
     */
    static ItemStack mold(int damage) {
        ItemStack mold = new ItemStack(ModItems.COMPRESSED_MOLD_V1.get());
        mold.setDamageValue(damage);
        return mold;
    }

    /**
     * The cast fails if anything other than a compression table sits at POS.
     */
    static CompressionTableBlockEntity table() {
        return (CompressionTableBlockEntity) game.server.overworld().getBlockEntity(POS);
    }

    /**
     * Fails the test unless the click is consumed and a compression menu opens on the server
     * player.
     */
    static CompressionMenu open() {
        assertEquals(InteractionResult.CONSUME, rightClick(POS));
        return assertInstanceOf(CompressionMenu.class, game.player.containerMenu);
    }

    /**
     * Goes through the real network path, so the server's packet handlers run as they do for the
     * screen.
     */
    static void send(CustomPacketPayload payload) {
        ModNetworking.sendToServer(payload);
    }

    @BeforeEach
    void placeTable() {
        TablePlay.place(POS, ModBlocks.COMPRESSION_TABLE);
        TablePlay.remember();
    }

    /**
     * Switched on once for the class; the AfterAll switch-off reloads recipes without the pack so
     * later classes start from the base packs.
     */
    @BeforeAll
    static void enableTablePack() {
        TestGame.recipePack("/tablepack", true);
    }

    @AfterAll
    static void disableTablePack() {
        TestGame.recipePack("/tablepack", false);
    }

    @AfterEach
    void leave() {
        TablePlay.leave();
    }

    /**
     * open() has already checked the server side. This test checks the lock, the client mirror of
     * the menu, the screen and the stat.
     */
    @Test
    void rightClickLocksTheTableAndOpensTheMenuAndScreen() {
        CompressionMenu menu = open();

        assertEquals(game.player.getUUID(), table().getLockedBy());
        CompressionMenu clientMenu = assertInstanceOf(CompressionMenu.class, game.client.player.containerMenu);
        // Equal container ids show the client menu belongs to the same server menu.
        assertEquals(menu.containerId, clientMenu.containerId);
        assertEquals(POS, clientMenu.getTablePos());
        assertSame(clientMenu, assertInstanceOf(MenuAccess.class, game.client.screen).getMenu());
        assertTrue(game.player.customStats.containsKey(Stats.INTERACT_WITH_CRAFTING_TABLE));
    }

    @Test
    void aTableInUseRefusesOthersAndAStaleLockIsReleased() {
        // A second server player is needed because the lock is held by player UUID.
        ServerPlayer other = new ServerPlayer(game.server, game.server.overworld(), new GameProfile(UUID.randomUUID(), "Other"));
        game.server.getPlayerList().placeNewPlayer(other);
        try {
            // The other player takes the lock first with a server-side click.
            assertEquals(InteractionResult.CONSUME, serverClick(other, POS));
            // Our click then fails, no menu opens and exactly one chat message arrives.
            assertEquals(InteractionResult.FAIL, rightClick(POS));
            assertSame(game.player.inventoryMenu, game.player.containerMenu);
            assertEquals(List.of("This table is in use by another player"),
                    game.player.receivedMessages.stream().map(Component::getString).toList());
            other.closeContainer();
            assertNull(table().getLockedBy());
        } finally {
            // Removed in finally so a failed assertion does not leave the extra player online for
            // later tests.
            game.server.getPlayerList().remove(other);
        }
        // A lock saved with the world by a player who is not online is released on the next click.
        CompoundTag saved = new CompoundTag();
        // The saved lock names a UUID no connected player has; loadAdditional reads it as a world
        // load would.
        saved.putUUID("LockedBy", UUID.randomUUID());
        table().loadAdditional(saved, game.server.registryAccess());
        // open() succeeds despite the loaded lock and replaces it with ours.
        open();
        assertEquals(game.player.getUUID(), table().getLockedBy());
    }

    @Test
    void choosingTheTargetTakesOnlyAResultOfACompressionRecipe() {
        CompressionMenu menu = open();
        CompressionMenu clientMenu = (CompressionMenu) game.client.player.containerMenu;

        // Five are sent but the menu stores one: the target marks which result to aim for, not an
        // amount.
        send(new SetPhantomItemPacket(new ItemStack(Items.SMITHING_TABLE, 5)));
        assertEquals("1 minecraft:smithing_table", menu.getPhantomItem().toString());
        assertEquals("1 minecraft:smithing_table", clientMenu.getPhantomItem().toString());

        // A result of the other table's recipes, and an item no recipe makes, are refused.
        send(new SetPhantomItemPacket(new ItemStack(ModItems.RESTORATION_TEMPLATE.get())));
        send(new SetPhantomItemPacket(new ItemStack(Items.BUCKET)));
        assertEquals("1 minecraft:smithing_table", menu.getPhantomItem().toString());

        // An empty stack clears the target rather than being refused.
        send(new SetPhantomItemPacket(ItemStack.EMPTY));
        assertTrue(menu.getPhantomItem().isEmpty());
    }

    @Test
    void autoPlaceMovesTheIngredientsOfNCraftsIntoTheGrid() {
        // Two crafts take 2 ingots in each of six slots, 12 in all, so 8 of the 20 remain.
        game.player.getInventory().add(new ItemStack(netherite(), 20));
        game.player.getInventory().add(mold(0));
        CompressionMenu menu = open();

        // Each ingredient slot gets one item per craft, while slot 3 gets the single mold.
        send(new AutoPlaceCompressionPacket(new ItemStack(Items.SMITHING_TABLE), 2));

        for (int slot : new int[] {0, 1, 2, 4, 5, 6}) assertEquals("2 zandercore:reinforced_netherite_ingot_v1", menu.getGridItem(slot).toString());
        assertEquals("2 zandercore:reinforced_netherite_ingot_v1", ((CompressionMenu) game.client.player.containerMenu).getGridItem(6).toString());
        assertEquals("1 zandercore:compressed_mold_v1", menu.getGridItem(3).toString());
        assertEquals(8, count(new ItemStack(netherite())));
        assertEquals(0, count(mold(0)));

        // A one-column recipe goes to the centre column (cells 1, 4, 7), where it crafts.
        game.player.getInventory().add(new ItemStack(ModItems.REINFORCED_COMPRESSED_CHAIN_V1.get(), 2));
        send(new AutoPlaceCompressionPacket(new ItemStack(ModItems.REINFORCED_COMPRESSED_CHAIN_V2.get()), 1));
        for (int slot : new int[] {1, 5}) assertEquals("1 zandercore:reinforced_compressed_chain_v1", menu.getGridItem(slot).toString());
        assertEquals("1 zandercore:compressed_mold_v1", menu.getGridItem(3).toString());
        // Crafting proves the column placement matches the recipe: one chain v2 reaches the
        // result.
        send(new CraftCompressionPacket(1));
        assertEquals("1 zandercore:reinforced_compressed_chain_v2", menu.getResultItem().toString());
    }

    @Test
    void autoPlaceFillsASlotOnlyWithStacksLikeItsFirst() {
        // The custom name makes this ingot a separate stack from the plain ones of the same item.
        ItemStack marked = new ItemStack(netherite());
        marked.set(DataComponents.CUSTOM_NAME, Component.literal("Marked"));
        game.player.getInventory().add(marked);
        game.player.getInventory().add(new ItemStack(netherite(), 11));
        game.player.getInventory().add(mold(0));
        CompressionMenu menu = open();

        // 1 marked + 11 plain = 12 ingots, exactly two crafts' worth.
        send(new AutoPlaceCompressionPacket(new ItemStack(Items.SMITHING_TABLE), 2));

        // The marked ingot alone goes to the first slot; no plain ingot takes its name.
        assertEquals("Marked", menu.getGridItem(0).getHoverName().getString());
        // A count of 1 shows no plain ingot was added on top of the marked one.
        assertEquals(1, menu.getGridItem(0).getCount());
    }

    @Test
    void craftingNTimesConsumesIngredientsWearsTheMoldAndFillsTheResult() {
        game.player.getInventory().add(new ItemStack(netherite(), 6));
        game.player.getInventory().add(mold(0));
        CompressionMenu menu = open();
        // Drops the recipe from the client's unlocked list, so the later assertion shows the craft
        // itself unlocked it.
        UnlockedRecipesManager.getInstance().getUnlockedIds().remove(SMITHING_RECIPE.toString());
        send(new SetPhantomItemPacket(new ItemStack(Items.SMITHING_TABLE)));
        // One craft's layout uses all six ingots.
        send(new AutoPlaceCompressionPacket(menu.getPhantomItem(), 1));
        // Tops each ingredient slot up to 2 ingots, enough for two crafts.
        for (int slot : new int[] {0, 1, 2, 4, 5, 6}) put(new ItemStack(netherite(), 1), 9, slot);

        // Five crafts are asked for but only two are possible; crafting stops after two.
        send(new CraftCompressionPacket(5));

        assertEquals("2 minecraft:smithing_table", menu.getResultItem().toString());
        assertEquals("2 minecraft:smithing_table", ((CompressionMenu) game.client.player.containerMenu).getResultItem().toString());
        assertTrue(menu.getGridItem(0).isEmpty());
        // Each craft wears the mold by one use, so damage goes from 0 to 2.
        assertEquals(2, menu.getGridItem(3).getDamageValue());
        assertTrue(UnlockedRecipesManager.getInstance().isUnlocked(SMITHING_RECIPE));
        click(CompressionMenu.RESULT_SLOT_INDEX, 0, ClickType.QUICK_MOVE);
        assertEquals(2, count(new ItemStack(Items.SMITHING_TABLE)));
    }

    @Test
    void closingTheTableReturnsGridAndResultAndReleasesTheLock() {
        game.player.getInventory().add(new ItemStack(netherite(), 7));
        game.player.getInventory().add(mold(0));
        CompressionMenu menu = open();
        send(new SetPhantomItemPacket(new ItemStack(Items.SMITHING_TABLE)));
        // One craft uses 6 of the 7 ingots, leaving 1 in the inventory and the mold at damage 1.
        send(new AutoPlaceCompressionPacket(menu.getPhantomItem(), 1));
        send(new CraftCompressionPacket(1));
        put(new ItemStack(netherite(), 6), 9, 0);

        // Closed from the client, so the close travels to the server as in play.
        game.client.player.closeContainer();

        assertNull(table().getLockedBy());
        assertNull(game.client.screen);
        assertSame(game.player.inventoryMenu, game.player.containerMenu);
        assertTrue(menu.getPhantomItem().isEmpty());
        // 1 left over + 6 from the grid = 7 ingots back. The result and the worn mold return too,
        // and the target is cleared.
        assertEquals(7, count(new ItemStack(netherite())));
        assertEquals(1, count(new ItemStack(Items.SMITHING_TABLE)));
        assertEquals(1, count(mold(1)));
    }

    @Test
    void aMoldWearsOutByUsesAndShowsTheUsesLeft() {
        ItemStack worn = mold(14);
        // The tooltip's third line reads 16 - 14 = 2 uses left.
        assertEquals("✦ Uses left: 2 / 16", worn.getTooltipLines(Item.TooltipContext.EMPTY, game.player, TooltipFlag.NORMAL).get(2).getString());
        game.player.getInventory().add(new ItemStack(netherite(), 18));
        game.player.getInventory().add(worn);
        CompressionMenu menu = open();
        // Auto-place wants a mold with a use for each craft: this one has two, so three are refused.
        send(new AutoPlaceCompressionPacket(new ItemStack(Items.SMITHING_TABLE), 3));
        assertTrue(menu.getGridItem(3).isEmpty());
        // Two crafts fit: 12 of the 18 ingots move in and 6 remain.
        send(new AutoPlaceCompressionPacket(new ItemStack(Items.SMITHING_TABLE), 2));
        // One more ingot per slot makes 3 each, enough ingredients for three crafts, though the
        // mold allows two.
        for (int slot : new int[] {0, 1, 2, 4, 5, 6}) put(new ItemStack(netherite(), 1), 9, slot);

        send(new CraftCompressionPacket(3));

        // The second craft used the mold up; the third found no mold and stopped.
        assertEquals(2, menu.getResultItem().getCount());
        assertTrue(menu.getGridItem(3).isEmpty());
        // Each slot held 3 and two crafts took 2, leaving 1.
        assertEquals("1 zandercore:reinforced_netherite_ingot_v1", menu.getGridItem(0).toString());
    }

    @Test
    void leavingTheWorldWithTheTableOpenDropsTheGridAndReleasesTheLock() {
        open();
        put(new ItemStack(netherite(), 5), 9, 0);
        // New entities added to the overworld appear at the end of this list.
        List<Entity> dropped = game.server.overworld().addedEntities;
        int before = dropped.size();

        // Logging out with the menu open releases the lock and drops the grid as one item entity.
        game.logOut();
        try {
            assertNull(table().getLockedBy());
            assertEquals(before + 1, dropped.size());
            assertEquals("5 zandercore:reinforced_netherite_ingot_v1", ((ItemEntity) dropped.get(before)).getItem().toString());
        } finally {
            // Logged back in whatever happens, so later tests have a player.
            game.logIn();
        }
    }

    @Test
    void aRemainderGoesBackToTheCellItsIngredientCameFrom() {
        CompressionMenu menu = open();
        // A milk bucket alone in slot 3 is enough for one craft of reinforced leather v2.
        put(new ItemStack(Items.MILK_BUCKET), 9, 3);

        send(new CraftCompressionPacket(1));

        assertEquals("1 zandercore:reinforced_leather_v2", menu.getResultItem().toString());
        // The empty bucket lands in slot 3, where the milk was, and not in the inventory.
        assertEquals("1 minecraft:bucket", menu.getGridItem(3).toString());
        assertTrue(menu.getGridItem(0).isEmpty());
    }

    @Test
    void aCraftWhoseResultDiffersFromTheOneWaitingTakesNothing() {
        game.player.getInventory().add(new ItemStack(netherite(), 6));
        game.player.getInventory().add(mold(0));
        CompressionMenu menu = open();
        put(new ItemStack(Items.MILK_BUCKET), 9, 3);
        // The first craft leaves leather v2 waiting in the result slot and a bucket in slot 3.
        send(new CraftCompressionPacket(1));
        send(new AutoPlaceCompressionPacket(new ItemStack(Items.SMITHING_TABLE), 1));

        // A smithing table cannot join the leather waiting in the result slot, so this craft takes
        // nothing.
        send(new CraftCompressionPacket(1));

        assertEquals("1 zandercore:reinforced_leather_v2", menu.getResultItem().toString());
        assertEquals("1 zandercore:reinforced_netherite_ingot_v1", menu.getGridItem(0).toString());
        assertEquals(0, menu.getGridItem(3).getDamageValue());
    }

    @Test
    void autoPlaceReturnsTheGridFirstAndSkipsAGroupItCannotFill() {
        game.player.getInventory().add(new ItemStack(netherite(), 11));
        game.player.getInventory().add(mold(0));
        CompressionMenu menu = open();
        // The bucket sits in the mold slot before auto-place runs.
        put(new ItemStack(Items.MILK_BUCKET), 9, 3);

        // Two crafts need 12 ingots, but only 11 are in the inventory.
        send(new AutoPlaceCompressionPacket(new ItemStack(Items.SMITHING_TABLE), 2));

        // The bucket went back; eleven ingots are too few for six slots of two, so none moved.
        assertEquals(1, count(new ItemStack(Items.MILK_BUCKET)));
        assertEquals(11, count(new ItemStack(netherite())));
        assertTrue(menu.getGridItem(0).isEmpty());
        // The mold is still placed even though the ingredient group was skipped.
        assertEquals("1 zandercore:compressed_mold_v1", menu.getGridItem(3).toString());
    }
}
