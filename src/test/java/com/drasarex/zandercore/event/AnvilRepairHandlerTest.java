/*
 * Tests anvil repair with templates by driving a real AnvilMenu: anvil puts the left and right
 * stacks into slots 0 and 1 with cursor pickups, after which slot 2 holds the result and getCost
 * the level cost. damageable registers a test item with 250 durability under the given id only
 * when the id is free, so later calls and tests reuse the same item. The asserts cover a full
 * repair, a ZCRepairCount counter in custom data, the level cost, and the number of templates
 * consumed.
 */
package com.drasarex.zandercore.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasarex.zandercore.TestGame;
import com.drasarex.zandercore.registry.ModItems;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.Test;

/** J19: a template in the anvil's right slot fully repairs a matching item, at a growing cost. */
class AnvilRepairHandlerTest {
    private final Launcher game = TestGame.game();

    /**
     * Vanilla ids already exist, so for those this returns the game's own item and registers
     * nothing.
     */
    static Item damageable(String id) {
        ResourceLocation key = ResourceLocation.parse(id);
        if (!BuiltInRegistries.ITEM.containsKey(key)) {
            Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties().durability(250)));
        }
        return BuiltInRegistries.ITEM.get(key);
    }

    static ItemStack worn(Item item, int damage) {
        ItemStack stack = new ItemStack(item);
        stack.setDamageValue(damage);
        return stack;
    }

    /** The player puts the two stacks into the anvil's slots with the cursor, as the anvil screen does. */
    AnvilMenu anvil(ItemStack left, ItemStack right) {
        AnvilMenu menu = new AnvilMenu(1, game.player.getInventory());
        // Setting the carried stack and then clicking a slot with PICKUP places it there, as a
        // player does; the result is computed from the slots' contents.
        menu.setCarried(left);
        menu.clicked(0, 0, ClickType.PICKUP, game.player);
        menu.setCarried(right);
        menu.clicked(1, 0, ClickType.PICKUP, game.player);
        return menu;
    }

    @Test
    void aTemplateRepairsAMatchingItemFullyAtOneLevel() {
        Item pickaxe = damageable("zreinforcedtools:reinforced_iron_pickaxe");

        // The pickaxe is worn to 200 of its 250 durability, with a stack of four templates on the
        // right.
        AnvilMenu menu = anvil(worn(pickaxe, 200), new ItemStack(ModItems.IRON_TEMPLATE.get(), 4));

        ItemStack result = menu.getSlot(2).getItem();
        // ItemStack.toString gives count and id, so this checks one pickaxe came out.
        assertEquals("1 zreinforcedtools:reinforced_iron_pickaxe", result.toString());
        assertEquals(0, result.getDamageValue());
        assertEquals(1, result.get(DataComponents.CUSTOM_DATA).copyTag().getInt("ZCRepairCount"));
        // One level, and only one of the four templates is charged.
        assertEquals(1, menu.getCost());
        assertEquals(1, menu.getRepairItemCountCost());
    }

    @Test
    void eachRepairCostsOneLevelMoreUpToThree() {
        Item chestplate = damageable("zreinforced_armors:reinforced_diamond_chestplate");
        ItemStack item = worn(chestplate, 100);
        StringBuilder costs = new StringBuilder();
        // Each pass feeds the previous result, with its stored repair count, back in after wearing
        // it again, so the costs read 1, 2, 3 and then stay at 3.
        for (int i = 0; i < 4; i++) {
            AnvilMenu menu = anvil(item, new ItemStack(ModItems.DIAMOND_TEMPLATE.get()));
            costs.append(menu.getCost());
            // The result is copied because the stack in slot 2 belongs to that menu.
            item = menu.getSlot(2).getItem().copy();
            item.setDamageValue(100);
        }
        assertEquals("1233", costs.toString());
    }

    @Test
    void onlyMatchingDamageableItemsAndTheSixTemplatesGiveAResult() {
        Item ironSword = damageable("zreinforcedswords:reinforced_iron_sword");
        Item woodenClub = damageable("zreinforcedswords:wooden_club");
        Item vanillaWooden = damageable("minecraft:wooden_sword");
        Item vanillaStone = damageable("minecraft:stone_sword");

        // Vanilla wood takes the leather template and stone the chainmail one; other mods' wood does not.
        assertEquals(1, anvil(worn(vanillaWooden, 9), new ItemStack(ModItems.LEATHER_TEMPLATE.get())).getCost());
        assertEquals(1, anvil(worn(vanillaStone, 9), new ItemStack(ModItems.CHAINMAIL_TEMPLATE.get())).getCost());
        // An empty result slot means the anvil offers no repair.
        assertTrue(anvil(worn(woodenClub, 9), new ItemStack(ModItems.LEATHER_TEMPLATE.get())).getSlot(2).getItem().isEmpty());
        // Wrong material, an item that takes no damage, and a right-hand item that is no template.
        assertTrue(anvil(worn(ironSword, 9), new ItemStack(ModItems.GOLD_TEMPLATE.get())).getSlot(2).getItem().isEmpty());
        // The ingot takes no damage, so even the iron template gives nothing.
        assertTrue(anvil(new ItemStack(ModItems.REINFORCED_IRON_INGOT_V1.get()), new ItemStack(ModItems.IRON_TEMPLATE.get())).getSlot(2).getItem().isEmpty());
        // The restoration template gives no result on the iron sword either.
        assertTrue(anvil(worn(ironSword, 9), new ItemStack(ModItems.RESTORATION_TEMPLATE.get())).getSlot(2).getItem().isEmpty());
        assertTrue(anvil(worn(ironSword, 9), new ItemStack(Items.BUCKET)).getSlot(2).getItem().isEmpty());
    }
}
