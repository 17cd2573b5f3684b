/*
 * Checks each DrasarexCompatibilityGates method against the config command that should switch it.
 * GATES maps a command path to its gate in a fixed order, and closed() returns the paths whose
 * gate reads false. Every test changes settings one at a time and sets them back, and config reset
 * after each test reopens anything left closed.
 */
package com.drasarex.zandercore.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import com.drasarex.zandercore.TestGame;
import com.drasarex.zandercore.config.DrasarexCompatibilityGates;

import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * J40, J42: the compat mixins only call these gates (no Mixin transformer runs here), so the gates
 * are checked as the /zandercore config command sets them, after the sync to the client.
 */
class CompatibilityGatesTest {
    /** Each gate a compat mixin calls, under the command path of its own setting. */
    private static final Map<String, BooleanSupplier> GATES = new LinkedHashMap<>();
    private static Launcher game;

    static {
        GATES.put("armors blessings", DrasarexCompatibilityGates::armorsBlessingsEnabled);
        GATES.put("armors totems", DrasarexCompatibilityGates::armorsTotemsEnabled);
        GATES.put("armors boosters", DrasarexCompatibilityGates::armorsBoostersEnabled);
        GATES.put("tools gems", DrasarexCompatibilityGates::toolGemsEnabled);
        GATES.put("tools passives", DrasarexCompatibilityGates::toolPassivesEnabled);
        GATES.put("tools fishingPassives", DrasarexCompatibilityGates::toolFishingPassivesEnabled);
        GATES.put("tools infusionTable", DrasarexCompatibilityGates::toolInfusionTableEnabled);
        GATES.put("tools treasureLoot", DrasarexCompatibilityGates::toolTreasureLootEnabled);
        GATES.put("swords hearts", DrasarexCompatibilityGates::swordHeartsEnabled);
        GATES.put("swords forge", DrasarexCompatibilityGates::swordForgeEnabled);
        GATES.put("swords passives", DrasarexCompatibilityGates::swordPassivesEnabled);
    }

    @BeforeAll
    static void boot() {
        game = TestGame.game();
    }

    @AfterEach
    void reset() {
        game.runCommand("/zandercore config reset");
    }

    private static Set<String> closed() {
        // A path counts as closed when its gate returns false at call time, so the result shows
        // the state after the command's sync.
        return GATES.entrySet().stream().filter(e -> !e.getValue().getAsBoolean()).map(Map.Entry::getKey).collect(Collectors.toSet());
    }

    @Test
    void eachSettingClosesItsOwnGateAndGemsAlsoTheInfusionTable() {
        // Each setting is turned off alone and back on before the next one, so a closed gate can
        // only come from the current setting.
        for (String gate : GATES.keySet()) {
            game.runCommand("/zandercore config " + gate + " false");
            // tools gems is the one setting that closes a second gate, the infusion table.
            assertEquals(gate.equals("tools gems") ? Set.of(gate, "tools infusionTable") : Set.of(gate), closed(), gate);
            game.runCommand("/zandercore config " + gate + " true");
        }
        assertEquals(Set.of(), closed());
    }

    @Test
    void vanillaModeClosesEveryGateOfThatModOnly() {
        for (String mod : List.of("armors", "tools", "swords")) {
            game.runCommand("/zandercore config " + mod + " vanilla true");
            // The trailing space keeps the prefix match to whole mod names, so exactly that mod's
            // gates are expected to close.
            assertEquals(GATES.keySet().stream().filter(g -> g.startsWith(mod + " ")).collect(Collectors.toSet()), closed(), mod);
            game.runCommand("/zandercore config " + mod + " vanilla false");
        }
    }
}
