/*
 * Tests recipe unlocks on pickup: adding a stack to the player's inventory and ticking the server
 * once adds, to the client's UnlockedRecipesManager set, the ids of the table recipes whose
 * ingredients or result include that item. The recipes come from the /tablepack pack, enabled for
 * the whole class. Before each test the set is saved and a fresh session is begun; afterwards the
 * set is put back and saved, so no unlocks are left behind.
 */
package com.drasarex.zandercore.event;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import com.drasarex.zandercore.TestGame;
import com.drasarex.zandercore.block.TablePlay;
import com.drasarex.zandercore.client.UnlockedRecipesManager;
import com.drasarex.zandercore.registry.ModItems;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J21: picking up an item unlocks, on the client, the table recipes that use or make it. */
class ModServerEventsTest {
    private static final String SMITHING = "ztable:smithing_table";
    private static final String MOLD_V2 = "ztable:mold_v2";
    private static final String MILK = "ztable:milk_compression";
    private final Launcher game = TestGame.game();

    /**
     * The tests change this set in place and then read it again, so it has to be the manager's own
     * set and not a copy.
     */
    private static Set<String> unlocked() {
        return UnlockedRecipesManager.getInstance().getUnlockedIds();
    }

    private void pickUpAndTick(ItemStack stack) {
        game.player.getInventory().add(stack);
        // The unlocks arrive only after a server tick, so each pickup is followed by one.
        game.server.tickServer(() -> true);
    }

    private Set<String> unlockedBefore;

    @BeforeEach
    void remember() {
        // Copied before freshSession removes ids, so restore can bring back exactly what was
        // there.
        unlockedBefore = Set.copyOf(unlocked());
        freshSession();
    }

    void freshSession() {
        // What this player has seen is kept per session: a new login starts from nothing.
        game.logOut();
        game.logIn();
        // Only these three ids are removed, so the asserts see whether each one arrives again.
        unlocked().removeAll(Set.of(SMITHING, MOLD_V2, MILK));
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
    void restore() {
        game.player.getInventory().clearContent();
        unlocked().clear();
        unlocked().addAll(unlockedBefore);
        // Writes the restored set, so the manager's stored state matches it as well.
        UnlockedRecipesManager.getInstance().saveNow();
    }

    @Test
    void pickingUpAnItemUnlocksTheRecipesThatUseOrMakeIt() {
        pickUpAndTick(new ItemStack(ModItems.REINFORCED_NETHERITE_INGOT_V1.get(), 3));
        pickUpAndTick(new ItemStack(Items.BUCKET));

        assertTrue(unlocked().contains(SMITHING));
        assertFalse(unlocked().contains(MOLD_V2));
        assertFalse(unlocked().contains(MILK));
    }

    @Test
    void eachRecipeIsSentOncePerSessionAndAgainAfterARelog() {
        pickUpAndTick(new ItemStack(ModItems.REINFORCED_NETHERITE_INGOT_V1.get()));
        // Removed on the client alone; the server still counts SMITHING as sent this session.
        unlocked().remove(SMITHING);
        // The mold is used by both recipes: only the one not yet sent this session arrives.
        pickUpAndTick(new ItemStack(ModItems.COMPRESSED_MOLD_V1.get()));
        assertTrue(unlocked().contains(MOLD_V2));
        assertFalse(unlocked().contains(SMITHING));

        freshSession();
        // The result counts as well as the ingredients.
        pickUpAndTick(new ItemStack(Items.SMITHING_TABLE));
        assertTrue(unlocked().contains(SMITHING));
    }
}
