/*
 * Posts an OnDatapackSyncEvent for the test player and checks that anvil recipes, loot
 * descriptions, config, balance and individual balance all reach the client side as decoded
 * copies. Before posting, it plants a bogus entry in the anvil and loot managers and changes
 * config and balance by command. After the sync, the bogus entries must be gone and the changed
 * values present. A listener on active config records what gets applied, and after
 * restoreLocalRuntime the synced balance values must equal the local ones without being the same
 * objects. At the end the original maps are put back and config and balance are reset.
 */
package com.drasarex.zandercore.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.drasarex.zandercore.TestGame;
import com.drasarex.zandercore.client.anvil.AnvilRecipeManager;
import com.drasarex.zandercore.client.loot.LootDescriptionManager;
import com.drasarex.zandercore.config.DrasarexBalanceManager;
import com.drasarex.zandercore.config.DrasarexBalanceSnapshot;
import com.drasarex.zandercore.config.DrasarexConfigManager;
import com.drasarex.zandercore.config.DrasarexConfigSnapshot;
import com.drasarex.zandercore.config.DrasarexIndividualBalanceManager;
import com.drasarex.zandercore.registry.ModItems;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import org.junit.jupiter.api.Test;

/** J8: a datapack sync sends book data, config, balance and individual balance; the client applies each. */
class DatapackSyncTest {

    @Test
    void datapackSyncDeliversEveryPieceToTheClient() {
        Launcher game = TestGame.game();
        ResourceLocation pick = ResourceLocation.parse("zreinforcedtools:sync_pick");
        // The guard skips registration when the id already exists, so running this again in the
        // same game does not register the item twice.
        if (!BuiltInRegistries.ITEM.containsKey(pick)) Registry.register(BuiltInRegistries.ITEM, pick, new Item(new Item.Properties().durability(500)));
        ResourceLocation v2 = ResourceLocation.parse("zandercore:reinforced_diamond_v2");
        ResourceLocation bogus = ResourceLocation.parse("ztest:bogus");
        // Copies of the current maps, kept so they can be restored at the end.
        Map<ResourceLocation, AnvilRecipeManager.AnvilRecipe> anvil = new HashMap<>(AnvilRecipeManager.INSTANCE.getSnapshot());
        Map<ResourceLocation, List<String>> loot = new HashMap<>(LootDescriptionManager.INSTANCE.getSnapshot());
        // Entries the server leaves out of the packet: only a client copy rebuilt from the packet loses them.
        Map<ResourceLocation, AnvilRecipeManager.AnvilRecipe> withBogus = new HashMap<>(anvil);
        // The bogus recipe has an empty first ingredient; it exists only so the sync can drop it.
        withBogus.put(bogus, new AnvilRecipeManager.AnvilRecipe(ItemStack.EMPTY, new ItemStack(ModItems.CONDENSED_AMETHYST.get()), new ItemStack(ModItems.REINFORCED_DIAMOND_V1.get())));
        AnvilRecipeManager.INSTANCE.replaceFromNetwork(withBogus);
        Map<ResourceLocation, List<String>> lootWithBogus = new HashMap<>(loot);
        lootWithBogus.put(bogus, List.of());
        LootDescriptionManager.INSTANCE.replaceFromNetwork(lootWithBogus);
        // Three edits, each checked below: sword passives off in config, global armor defense 250,
        // and durability 42 for the pick.
        game.runCommand("zandercore config swords passives false");
        game.runCommand("zandercore balance global armors defense 250");
        game.runCommand("zandercore balance item " + pick + " durability 42");
        List<DrasarexConfigSnapshot> seen = new ArrayList<>();
        DrasarexConfigManager.addActiveListener(seen::add);
        // Cleared right after registering the listener, so only snapshots applied by the sync are
        // counted.
        seen.clear();

        // The event alone drives the sync; everything asserted after it is what the managers hold
        // once the packets are applied.
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(game.server.getPlayerList(), game.player));

        // The bogus entries existed only locally, so their absence shows each map was rebuilt from
        // the packet rather than merged into.
        assertFalse(AnvilRecipeManager.INSTANCE.hasRecipe(bogus));
        AnvilRecipeManager.AnvilRecipe recipe = AnvilRecipeManager.INSTANCE.getRecipe(v2);
        assertSame(ModItems.REINFORCED_DIAMOND_V1.get(), recipe.ingredient1().getItem());
        assertSame(ModItems.CONDENSED_AMETHYST.get(), recipe.ingredient2().getItem());
        assertSame(ModItems.REINFORCED_DIAMOND_V2.get(), recipe.result().getItem());
        assertFalse(LootDescriptionManager.INSTANCE.hasDescription(bogus));
        assertEquals(List.of("Found in ancient chests", "Rare"),
                LootDescriptionManager.INSTANCE.getDescription(ResourceLocation.parse("zandercore:reinforced_book")));

        // The client applied decoded copies: equal to the server's saved values, yet new objects.
        assertEquals(List.of(DrasarexConfigManager.local()), seen);
        assertNotSame(DrasarexConfigManager.local(), seen.get(0));
        DrasarexBalanceSnapshot balance = DrasarexBalanceManager.active();
        Map<String, ?> individual = DrasarexIndividualBalanceManager.activeMap();
        // Balance values are read before restoreLocalRuntime. Afterwards, active() and activeMap()
        // must equal those synced values yet be different objects.
        DrasarexBalanceManager.restoreLocalRuntime();
        DrasarexIndividualBalanceManager.restoreLocalRuntime();
        assertEquals(250, balance.armorDefense());
        assertEquals(DrasarexBalanceManager.active(), balance);
        assertNotSame(DrasarexBalanceManager.active(), balance);
        assertEquals(42, DrasarexIndividualBalanceManager.get(pick).durability());
        assertEquals(DrasarexIndividualBalanceManager.activeMap(), individual);
        assertNotSame(DrasarexIndividualBalanceManager.activeMap(), individual);

        // Puts back the maps copied at the start and undoes the command edits, so later tests see
        // neither the bogus entries nor the changed values.
        AnvilRecipeManager.INSTANCE.replaceFromNetwork(anvil);
        LootDescriptionManager.INSTANCE.replaceFromNetwork(loot);
        game.runCommand("zandercore config reset");
        game.runCommand("zandercore balance resetAll");
    }
}
