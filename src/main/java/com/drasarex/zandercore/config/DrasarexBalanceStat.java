/*
 * Names each balance stat and ties it to the DrasarexMod group it belongs to; the constants run in
 * the same order as the snapshot record's components.
 */
package com.drasarex.zandercore.config;

public enum DrasarexBalanceStat {
    ARMOR_DEFENSE(DrasarexMod.ARMORS),
    ARMOR_TOUGHNESS(DrasarexMod.ARMORS),
    ARMOR_DURABILITY(DrasarexMod.ARMORS),
    TOOL_ATTACK_DAMAGE(DrasarexMod.TOOLS),
    TOOL_MINING_SPEED(DrasarexMod.TOOLS),
    TOOL_DURABILITY(DrasarexMod.TOOLS),
    SWORD_ATTACK_DAMAGE(DrasarexMod.SWORDS),
    SWORD_DURABILITY(DrasarexMod.SWORDS);

    private final DrasarexMod mod;

    DrasarexBalanceStat(DrasarexMod mod) {
        this.mod = mod;
    }

    public DrasarexMod mod() {
        return mod;
    }
}
