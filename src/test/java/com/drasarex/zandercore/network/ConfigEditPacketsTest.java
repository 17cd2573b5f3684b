/*
 * Checks that config, balance and individual-balance edit packets sent through
 * ModNetworking.sendToServer take effect only when the player is the singleplayer owner or an
 * operator, and are otherwise refused. The tests toggle the owner profile and operator rights on
 * the game returned by TestGame.game(). After each test, restore makes the player owner and
 * operator again and then resets config and balance by command, so later tests start from
 * defaults. Each assertion follows its send directly, so the tests rely on the packet having been
 * handled by the time sendToServer returns.
 */
package com.drasarex.zandercore.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Map;

import com.drasarex.zandercore.TestGame;
import com.drasarex.zandercore.config.DrasarexBalanceManager;
import com.drasarex.zandercore.config.DrasarexBalanceSnapshot;
import com.drasarex.zandercore.config.DrasarexBalanceStat;
import com.drasarex.zandercore.config.DrasarexConfigManager;
import com.drasarex.zandercore.config.DrasarexConfigSnapshot;
import com.drasarex.zandercore.config.DrasarexFeature;
import com.drasarex.zandercore.config.DrasarexIndividualBalance;
import com.drasarex.zandercore.config.DrasarexIndividualBalanceManager;
import com.drasarex.zandercore.network.packet.UpdateDrasarexBalancePacket;
import com.drasarex.zandercore.network.packet.UpdateDrasarexConfigPacket;
import com.drasarex.zandercore.network.packet.UpdateDrasarexIndividualBalancePacket;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J22: config edits a client sends are taken from the singleplayer owner or an operator only. */
class ConfigEditPacketsTest {
    /**
     * An item id used only as a key in the individual-balance map; nothing here registers an item
     * under it.
     */
    private static final ResourceLocation SWORD = ResourceLocation.parse("zreinforcedswords:edit_sword");
    private final Launcher game = TestGame.game();

    /**
     * Builds a new packet on each call from the default config with tool gems turned off, so the
     * first test can decode its expected snapshot from the same bits it sends.
     */
    private static UpdateDrasarexConfigPacket gemsOff() {
        return new UpdateDrasarexConfigPacket(DrasarexConfigSnapshot.DEFAULTS.withFeature(DrasarexFeature.TOOL_GEMS, false).toBits());
    }

    @AfterEach
    void restore() {
        game.server.setSingleplayerProfile(game.player.getGameProfile());
        game.server.getPlayerList().op(game.player.getGameProfile());
        // Both resets run after owner and op rights are back, so they undo whatever values a test
        // left behind.
        game.runCommand("zandercore config reset");
        game.runCommand("zandercore balance resetAll");
    }

    @Test
    void anEditFromTheOwnerIsSavedAndSentToAll() throws Exception {
        // The expected snapshot is decoded from the packet's own bits, so the check does not
        // depend on how toBits packs the flags.
        DrasarexConfigSnapshot wanted = DrasarexConfigSnapshot.fromBits(gemsOff().bits());

        ModNetworking.sendToServer(gemsOff());

        assertEquals(wanted, DrasarexConfigManager.local());
        assertEquals(wanted, DrasarexConfigManager.active());
        // The accepted edit must also be written to the saved file under the config directory,
        // with toolGems stored as false.
        assertTrue(Files.readString(FMLPaths.CONFIGDIR.get().resolve("zandercore/drasarex_mods.json")).contains("\"toolGems\": false"));
    }

    @Test
    void editsAreTakenFromTheOwnerOrAnOperatorAndRefusedFromAnyoneElse() {
        // An operator that does not own the world.
        game.server.setSingleplayerProfile(null);
        // With no singleplayer owner, only operator rights can let this edit through; a durability
        // of 200 afterwards shows it applied.
        ModNetworking.sendToServer(new UpdateDrasarexBalancePacket(DrasarexBalanceSnapshot.DEFAULTS.with(DrasarexBalanceStat.SWORD_DURABILITY, 200).toPackedLong()));
        assertEquals(200, DrasarexBalanceManager.active().value(DrasarexBalanceStat.SWORD_DURABILITY));

        // The owner without operator rights.
        game.server.setSingleplayerProfile(game.player.getGameProfile());
        game.server.getPlayerList().deop(game.player.getGameProfile());
        // Only attackDamage is set, to 7.0; the other five fields are null.
        String json = DrasarexIndividualBalanceManager.toJson(Map.of(SWORD.toString(), new DrasarexIndividualBalance(7.0, null, null, null, null, null)));
        ModNetworking.sendToServer(new UpdateDrasarexIndividualBalancePacket(json));
        assertEquals(7.0, DrasarexIndividualBalanceManager.get(SWORD).attackDamage());

        // Neither: every edit is refused and the sender gets the server's values back.
        game.server.setSingleplayerProfile(null);
        // Captured before the refused edits. The assertSame below requires this very object, so a
        // refused packet must not replace local config even with an equal copy.
        DrasarexConfigSnapshot before = DrasarexConfigManager.local();
        // One packet of each of the three kinds is sent; the 200 and 7.0 set earlier must still
        // hold afterwards.
        ModNetworking.sendToServer(gemsOff());
        ModNetworking.sendToServer(new UpdateDrasarexBalancePacket(DrasarexBalanceSnapshot.DEFAULTS.toPackedLong()));
        ModNetworking.sendToServer(new UpdateDrasarexIndividualBalancePacket("{}"));
        assertSame(before, DrasarexConfigManager.local());
        assertEquals(before, DrasarexConfigManager.active());
        assertEquals(200, DrasarexBalanceManager.active().value(DrasarexBalanceStat.SWORD_DURABILITY));
        assertEquals(7.0, DrasarexIndividualBalanceManager.get(SWORD).attackDamage());
    }
}
