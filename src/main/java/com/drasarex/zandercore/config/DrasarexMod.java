/*
 * Pairs each of the three sibling mods with its fixed mod id string and the name shown to players.
 * Each constant's two values are set once and exposed read-only.
 */
package com.drasarex.zandercore.config;

/**
 * The sibling mods whose gameplay and balance this mod configures.
 */
public enum DrasarexMod {
    ARMORS("zreinforced_armors", "Reinforced Armors"),
    TOOLS("zreinforcedtools", "Reinforced Tools"),
    SWORDS("zreinforcedswords", "Reinforced Swords");

    private final String modId;
    private final String displayName;

    DrasarexMod(String modId, String displayName) {
        this.modId = modId;
        this.displayName = displayName;
    }

    public String modId() {
        return modId;
    }

    public String displayName() {
        return displayName;
    }
}
