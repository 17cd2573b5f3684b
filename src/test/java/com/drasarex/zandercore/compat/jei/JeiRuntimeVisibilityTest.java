package com.drasarex.zandercore.compat.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.drasarex.zandercore.TestGame;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J38: a config change hides the disabled features' items from JEI's list at runtime, and brings them back. */
class JeiRuntimeVisibilityTest {
    private static final String BOOSTER = "zreinforced_armors:jeitest_booster";
    private static final String BLADE = "zreinforcedswords:jeitest_blade";
    private static final String INFUSION_TABLE = "zreinforcedtools:infusion_table";
    private static final String ESSENCE = "zreinforcedtools:mythical_essence";
    private static final String SOCKET = "zreinforcedtools:socket";
    /** In id order, as listed() gives them. */
    private static final List<String> SIBLING_ITEMS = List.of(BOOSTER, BLADE, INFUSION_TABLE, ESSENCE, SOCKET);
    private static Launcher game;

    @BeforeAll
    static void joinWithTheSiblingModsItems() {
        game = TestGame.game();
        for (String id : SIBLING_ITEMS) register(id);
        // JEI starts again when the client joins a world; its list then holds every registered item.
        game.jei.start();
    }

    @AfterEach
    void reset() {
        game.runCommand("zandercore config reset");
    }

    @Test
    void configChangesHideAndRestoreTheDisabledFeaturesItems() {
        assertEquals(SIBLING_ITEMS, listed());

        game.runCommand("zandercore config tools gems false");
        // Gems off takes the gem items and the infusion table; the essence stays while treasure loot is on.
        assertEquals(List.of(BOOSTER, BLADE, ESSENCE), listed());
        game.runCommand("zandercore config tools treasureLoot false");
        assertEquals(List.of(BOOSTER, BLADE), listed());

        game.runCommand("zandercore config tools reset");
        assertEquals(SIBLING_ITEMS, listed());
    }

    @Test
    void itemsHiddenWhenJeiStartsComeBackButItemsJeiNeverListedAreNotAdded() {
        game.runCommand("zandercore config armors boosters false");
        game.jei.start();
        assertEquals(List.of(BLADE, INFUSION_TABLE, ESSENCE, SOCKET), listed());
        register("zreinforced_armors:jeitest_late_booster");

        game.runCommand("zandercore config armors boosters true");
        // The booster was in JEI's list before the plugin hid it; the late one never was.
        assertEquals(SIBLING_ITEMS, listed());
    }

    private static void register(String id) {
        ResourceLocation key = ResourceLocation.parse(id);
        if (!BuiltInRegistries.ITEM.containsKey(key)) Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties()));
    }

    /** This test's sibling items in JEI's list, in id order. */
    private static List<String> listed() {
        return game.jei.itemList.stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString())
                .filter(id -> SIBLING_ITEMS.contains(id) || id.contains("jeitest")).sorted().toList();
    }
}
