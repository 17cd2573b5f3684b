/*
 * Exercises the reinforced crafting table with the same packets and helpers as the compression
 * table test, with a recipe datapack enabled for the class. Besides locking and remainders, it
 * checks that a crafted result takes the donor ingredient's name but not its wear. The result then
 * passes through result hooks registered once for the class, and a tool recipe picks its donor by
 * score.
 */
package com.drasarex.zandercore.block;

import static com.drasarex.zandercore.block.TablePlay.count;
import static com.drasarex.zandercore.block.TablePlay.game;
import static com.drasarex.zandercore.block.TablePlay.put;
import static com.drasarex.zandercore.block.TablePlay.rightClick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.drasarex.zandercore.TestGame;
import com.drasarex.zandercore.api.recipe.ReinforcedCraftingResultHooks;
import com.drasarex.zandercore.blockentity.ReinforcedCraftingTableBlockEntity;
import com.drasarex.zandercore.menu.ReinforcedCraftingMenu;
import com.drasarex.zandercore.network.ModNetworking;
import com.drasarex.zandercore.network.packet.AutoPlaceReinforcedPacket;
import com.drasarex.zandercore.network.packet.CraftReinforcedPacket;
import com.drasarex.zandercore.network.packet.SetPhantomItemPacket;
import com.drasarex.zandercore.registry.ModBlocks;
import com.drasarex.zandercore.registry.ModItems;
import com.drasarex.zandercore.registry.ModRecipeSerializers;

import com.google.gson.JsonParser;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J13, J11 and the reinforced half of J14-J16, and the rules under them. */
class ReinforcedCraftingTableTest {
    /**
     * Placed apart from the compression table's position so the two classes use different blocks.
     */
    static final BlockPos POS = new BlockPos(-2, 0, 0);
    /**
     * Turned on only by the hook test and reset after every test, so the registered hooks stay
     * inert elsewhere.
     */
    static volatile boolean hooksOn;
    /**
     * Hover names the watching hook saw, in order; cleared after each test.
     */
    static final List<String> seenByHook = new ArrayList<>();

    static {
        // Result modifiers as other mods register them: one that fails, one that only looks, one that marks.
        ReinforcedCraftingResultHooks.register((input, result) -> {
            // Throws while hooks are on. The hook test still expects the later hooks' effects, so
            // this failure must not stop them.
            if (hooksOn) throw new IllegalStateException("a broken modifier");
            // A null return is how these hooks pass the result on unchanged.
            return null;
        });
        ReinforcedCraftingResultHooks.register((input, result) -> {
            // The name it records shows the donor's name was applied before the hooks run.
            if (hooksOn) seenByHook.add(result.getHoverName().getString());
            return null;
        });
        ReinforcedCraftingResultHooks.register((input, result) -> {
            if (!hooksOn) return null;
            // Marks a copy rather than the given stack and returns it as the new result.
            ItemStack marked = result.copy();
            marked.set(DataComponents.CUSTOM_DATA, CustomData.EMPTY.update(tag -> tag.putInt("hooked", 1)));
            return marked;
        });
    }

    static ReinforcedCraftingMenu open() {
        assertEquals(InteractionResult.CONSUME, rightClick(POS));
        return assertInstanceOf(ReinforcedCraftingMenu.class, game.player.containerMenu);
    }

    /**
     * Sets a custom name in place and returns the same stack, so ingredients can be told apart by
     * name.
     */
    static ItemStack named(ItemStack stack, String name) {
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        return stack;
    }

    @BeforeEach
    void placeTable() {
        TablePlay.place(POS, ModBlocks.REINFORCED_CRAFTING_TABLE);
        TablePlay.remember();
    }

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
        // Hooks go back off and the seen list is emptied before the shared teardown, so no hook
        // state carries into the next test.
        hooksOn = false;
        seenByHook.clear();
        TablePlay.leave();
    }

    @Test
    void rightClickOpensTheTableForOnePlayerAndClosingReleasesIt() {
        open();
        ReinforcedCraftingTableBlockEntity table = (ReinforcedCraftingTableBlockEntity) game.server.overworld().getBlockEntity(POS);
        assertEquals(game.player.getUUID(), table.getLockedBy());
        ReinforcedCraftingMenu clientMenu = assertInstanceOf(ReinforcedCraftingMenu.class, game.client.player.containerMenu);
        assertEquals(POS, clientMenu.getTablePos());
        assertSame(clientMenu, assertInstanceOf(MenuAccess.class, game.client.screen).getMenu());

        // Closing on the client releases the lock and returns the server player to its inventory
        // menu.
        game.client.player.closeContainer();

        assertNull(table.getLockedBy());
        assertSame(game.player.inventoryMenu, game.player.containerMenu);
    }

    @Test
    void aCraftedResultInheritsTheDonorThenPassesTheResultHooks() {
        // The donor is a first-tier mold named "Old Mold" with damage 5.
        ItemStack donor = named(new ItemStack(ModItems.COMPRESSED_MOLD_V1.get()), "Old Mold");
        donor.setDamageValue(5);
        game.player.getInventory().add(donor);
        game.player.getInventory().add(new ItemStack(ModItems.CONDENSED_AMETHYST.get()));
        ReinforcedCraftingMenu menu = open();
        hooksOn = true;

        ModNetworking.sendToServer(new SetPhantomItemPacket(new ItemStack(ModItems.COMPRESSED_MOLD_V2.get())));
        ModNetworking.sendToServer(new AutoPlaceReinforcedPacket(menu.getPhantomItem(), 1));
        // One craft's layout puts the mold in grid slot 0 and the amethyst in slot 2.
        assertEquals("1 zandercore:compressed_mold_v1", menu.getGridItem(0).toString());
        assertEquals("1 zandercore:condensed_amethyst", menu.getGridItem(2).toString());
        ModNetworking.sendToServer(new CraftReinforcedPacket(1));

        ItemStack result = menu.getResultItem();
        assertEquals("1 zandercore:compressed_mold_v2", result.toString());
        assertEquals("Old Mold", result.getHoverName().getString());
        // The name comes from the donor but the wear does not, so the new mold starts at damage 0.
        assertEquals(0, result.getDamageValue());
        // Marked by the third hook, while the second saw the inherited name exactly once despite
        // the first hook throwing.
        assertEquals(1, result.get(DataComponents.CUSTOM_DATA).copyTag().getInt("hooked"));
        assertEquals(List.of("Old Mold"), seenByHook);
        // The mold in the grid lost a use; the amethyst was used up.
        assertEquals(6, menu.getGridItem(0).getDamageValue());
        assertTrue(menu.getGridItem(2).isEmpty());
    }

    @Test
    void aNumberKeyOnAPileOfUnstackableResultsMovesNoneOfThem() {
        // One mold and two amethyst are enough for two crafts, since the mold stays in the grid
        // and each craft uses one amethyst.
        game.player.getInventory().add(new ItemStack(ModItems.COMPRESSED_MOLD_V1.get()));
        game.player.getInventory().add(new ItemStack(ModItems.CONDENSED_AMETHYST.get(), 2));
        ReinforcedCraftingMenu menu = open();
        ModNetworking.sendToServer(new SetPhantomItemPacket(new ItemStack(ModItems.COMPRESSED_MOLD_V2.get())));
        ModNetworking.sendToServer(new AutoPlaceReinforcedPacket(menu.getPhantomItem(), 2));
        ModNetworking.sendToServer(new CraftReinforcedPacket(2));
        // Two unstackable molds sit together in the result slot.
        assertEquals("2 zandercore:compressed_mold_v2", menu.getResultItem().toString());

        // A number-key swap of the result slot with hotbar slot 8.
        TablePlay.click(ReinforcedCraftingMenu.RESULT_SLOT_INDEX, 8, ClickType.SWAP);

        assertEquals("2 zandercore:compressed_mold_v2", menu.getResultItem().toString());
        // Nothing moves: both molds stay in the result slot and hotbar slot 8 stays empty.
        assertTrue(game.player.getInventory().getItem(8).isEmpty());
    }

    @Test
    void theTargetMustBeAResultOfThisTablesRecipes() {
        ReinforcedCraftingMenu menu = open();
        // A smithing table is made at the compression table, not by this table's recipes, so it is
        // refused.
        ModNetworking.sendToServer(new SetPhantomItemPacket(new ItemStack(Items.SMITHING_TABLE)));
        assertTrue(menu.getPhantomItem().isEmpty());
        ModNetworking.sendToServer(new SetPhantomItemPacket(new ItemStack(ModItems.COMPRESSED_MOLD_V2.get())));
        assertEquals("1 zandercore:compressed_mold_v2", menu.getPhantomItem().toString());
    }

    @Test
    void aRemainderGoesBackToTheCellItsIngredientCameFrom() {
        ReinforcedCraftingMenu menu = open();
        // A milk bucket alone in grid slot 5 makes one reinforced chain v2.
        put(new ItemStack(Items.MILK_BUCKET), 8, 5);

        ModNetworking.sendToServer(new CraftReinforcedPacket(1));

        assertEquals("1 zandercore:reinforced_compressed_chain_v2", menu.getResultItem().toString());
        assertEquals("1 minecraft:bucket", menu.getGridItem(5).toString());
        // The bucket stays in the grid, so none reaches the inventory.
        assertEquals(0, count(new ItemStack(Items.BUCKET)));
    }

    @Test
    void aToolUpgradeTakesTheBestDonorOfThePreviousTier() {
        // Registers the pickaxes and the sword the recipe names, under the tools and swords mods'
        // namespaces, unless they already exist.
        Item goldV2 = register("zreinforcedtools:reinforced_gold_pickaxe_v2");
        Item ironV2 = register("zreinforcedtools:reinforced_iron_pickaxe_v2");
        Item goldV1 = register("zreinforcedtools:reinforced_gold_pickaxe_v1");
        Item ironSword = register("zreinforcedswords:reinforced_iron_sword_v2");
        // Decodes the recipe straight from JSON with this mod's serializer, so it needs no
        // datapack.
        CraftingRecipe recipe = ModRecipeSerializers.REINFORCED_CRAFTING_SERIALIZER.get().codec().decodeJson(JsonParser.parseString("""
                {"type": "zandercore:reinforced_crafting", "pattern": ["SGI"],
                 "key": {"S": {"item": "zreinforcedswords:reinforced_iron_sword_v2"},
                         "G": {"item": "zreinforcedtools:reinforced_gold_pickaxe_v1"},
                         "I": {"item": "zreinforcedtools:reinforced_iron_pickaxe_v2"}},
                 "result": {"id": "zreinforcedtools:reinforced_gold_pickaxe_v2"}}""").getAsJsonObject()).getOrThrow();
        // Another kind scores nothing, the same tier's v1 scores 70, the previous tier's v2 scores 100.
        CraftingInput input = CraftingInput.of(3, 1, List.of(
                named(new ItemStack(ironSword), "sword"), named(new ItemStack(goldV1), "gold v1"), named(new ItemStack(ironV2), "iron v2")));

        // Assembled directly, with no menu or player, so only the recipe's donor choice is tested.
        ItemStack result = recipe.assemble(input, game.server.registryAccess());

        assertSame(goldV2, result.getItem());
        // The iron v2 pickaxe, the highest scorer, gave its name to the result.
        assertEquals("iron v2", result.getHoverName().getString());
    }

    /**
     * Registers a 500-durability item under the id on first call and returns the registry's item
     * for that id.
     */
    static Item register(String id) {
        ResourceLocation key = ResourceLocation.parse(id);
        // The check keeps repeated calls, including from later runs of the test, from registering
        // the same key twice.
        if (!BuiltInRegistries.ITEM.containsKey(key)) {
            Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties().durability(500)));
        }
        return BuiltInRegistries.ITEM.get(key);
    }
}
