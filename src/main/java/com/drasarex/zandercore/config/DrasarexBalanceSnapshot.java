/*
 * Immutable set of eight balance percentages. The compact constructor keeps each one between MIN
 * and MAX on a STEP grid, so every instance is already valid, whether it comes from disk, with()
 * or reset(). value and with address one stat by enum, and reset restores one group to DEFAULTS.
 * toPackedLong and fromPackedLong turn the whole set into one long and back, one byte per stat in
 * component order.
 */
package com.drasarex.zandercore.config;

public record DrasarexBalanceSnapshot(
        int armorDefense,
        int armorToughness,
        int armorDurability,
        int toolAttackDamage,
        int toolMiningSpeed,
        int toolDurability,
        int swordAttackDamage,
        int swordDurability
) {
    /**
     * Percent bounds; with STEP 5 the grid runs 50, 55, ... 1000, which is 191 possible values.
     */
    public static final int MIN = 50;
    public static final int MAX = 1000;
    public static final int STEP = 5;

    public static final DrasarexBalanceSnapshot DEFAULTS = new DrasarexBalanceSnapshot(
            100, 100, 100,
            100, 100, 100,
            100, 100
    );

    /**
     * Runs for every construction, including those in with, reset and fromPackedLong, so invalid
     * input is corrected, not rejected.
     */
    public DrasarexBalanceSnapshot {
        armorDefense      = normalize(armorDefense);
        armorToughness    = normalize(armorToughness);
        armorDurability   = normalize(armorDurability);
        toolAttackDamage  = normalize(toolAttackDamage);
        toolMiningSpeed   = normalize(toolMiningSpeed);
        toolDurability    = normalize(toolDurability);
        swordAttackDamage = normalize(swordAttackDamage);
        swordDurability   = normalize(swordDurability);
    }

    public int value(DrasarexBalanceStat stat) {
        return switch (stat) {
            case ARMOR_DEFENSE -> armorDefense;
            case ARMOR_TOUGHNESS -> armorToughness;
            case ARMOR_DURABILITY -> armorDurability;
            case TOOL_ATTACK_DAMAGE -> toolAttackDamage;
            case TOOL_MINING_SPEED -> toolMiningSpeed;
            case TOOL_DURABILITY -> toolDurability;
            case SWORD_ATTACK_DAMAGE -> swordAttackDamage;
            case SWORD_DURABILITY -> swordDurability;
        };
    }

    public DrasarexBalanceSnapshot with(DrasarexBalanceStat stat, int value) {
        int v = normalize(value);
        return switch (stat) {
            case ARMOR_DEFENSE -> new DrasarexBalanceSnapshot(v, armorToughness, armorDurability, toolAttackDamage, toolMiningSpeed, toolDurability, swordAttackDamage, swordDurability);
            case ARMOR_TOUGHNESS -> new DrasarexBalanceSnapshot(armorDefense, v, armorDurability, toolAttackDamage, toolMiningSpeed, toolDurability, swordAttackDamage, swordDurability);
            case ARMOR_DURABILITY -> new DrasarexBalanceSnapshot(armorDefense, armorToughness, v, toolAttackDamage, toolMiningSpeed, toolDurability, swordAttackDamage, swordDurability);
            case TOOL_ATTACK_DAMAGE -> new DrasarexBalanceSnapshot(armorDefense, armorToughness, armorDurability, v, toolMiningSpeed, toolDurability, swordAttackDamage, swordDurability);
            case TOOL_MINING_SPEED -> new DrasarexBalanceSnapshot(armorDefense, armorToughness, armorDurability, toolAttackDamage, v, toolDurability, swordAttackDamage, swordDurability);
            case TOOL_DURABILITY -> new DrasarexBalanceSnapshot(armorDefense, armorToughness, armorDurability, toolAttackDamage, toolMiningSpeed, v, swordAttackDamage, swordDurability);
            case SWORD_ATTACK_DAMAGE -> new DrasarexBalanceSnapshot(armorDefense, armorToughness, armorDurability, toolAttackDamage, toolMiningSpeed, toolDurability, v, swordDurability);
            case SWORD_DURABILITY -> new DrasarexBalanceSnapshot(armorDefense, armorToughness, armorDurability, toolAttackDamage, toolMiningSpeed, toolDurability, swordAttackDamage, v);
        };
    }

    /**
     * The three stats of the chosen group go back to their DEFAULTS value of 100; the other stats
     * are copied unchanged.
     */
    public DrasarexBalanceSnapshot reset(DrasarexMod mod) {
        return switch (mod) {
            case ARMORS -> new DrasarexBalanceSnapshot(
                    DEFAULTS.armorDefense, DEFAULTS.armorToughness, DEFAULTS.armorDurability,
                    toolAttackDamage, toolMiningSpeed, toolDurability,
                    swordAttackDamage, swordDurability
            );
            case TOOLS -> new DrasarexBalanceSnapshot(
                    armorDefense, armorToughness, armorDurability,
                    DEFAULTS.toolAttackDamage, DEFAULTS.toolMiningSpeed, DEFAULTS.toolDurability,
                    swordAttackDamage, swordDurability
            );
            case SWORDS -> new DrasarexBalanceSnapshot(
                    armorDefense, armorToughness, armorDurability,
                    toolAttackDamage, toolMiningSpeed, toolDurability,
                    DEFAULTS.swordAttackDamage, DEFAULTS.swordDurability
            );
        };
    }

    /** Packs each stat into one byte as (value - MIN) / STEP. */
    public long toPackedLong() {
        // This order fixes each stat's byte position, with armorDefense in the lowest byte, and
        // must match the argument order in fromPackedLong.
        int[] values = {
                armorDefense, armorToughness, armorDurability,
                toolAttackDamage, toolMiningSpeed, toolDurability,
                swordAttackDamage, swordDurability
        };

        long packed = 0L;
        for (int i = 0; i < values.length; i++) {
            // The largest code is (1000 - 50) / 5 = 190, which fits in a byte, so the mask loses
            // nothing; e.g. 100 encodes as 10 and 1000 as 190.
            long encoded = (normalize(values[i]) - MIN) / STEP;
            packed |= (encoded & 0xffL) << (i * 8);
        }
        return packed;
    }

    public static DrasarexBalanceSnapshot fromPackedLong(long packed) {
        int[] v = new int[8];
        for (int i = 0; i < v.length; i++) {
            // The unsigned shift and the mask pull out byte i as a value from 0 to 255.
            int encoded = (int) ((packed >>> (i * 8)) & 0xffL);
            // Code 0 gives 50. Codes above 190 would give more than 1000 and are clamped, e.g. 255
            // gives 1325, which is stored as 1000.
            v[i] = normalize(MIN + encoded * STEP);
        }

        return new DrasarexBalanceSnapshot(
                v[0], v[1], v[2],
                v[3], v[4], v[5],
                v[6], v[7]
        );
    }

    /**
     * Clamps to [MIN, MAX], then rounds to the nearest STEP above MIN: 53 gives relative 3, 0.6
     * rounds to 1, result 55; 52 gives 50; 1234 clamps to 1000; -7 gives 50.
     */
    public static int normalize(int value) {
        int clamped = Math.max(MIN, Math.min(MAX, value));
        int relative = clamped - MIN;
        return MIN + Math.round(relative / (float) STEP) * STEP;
    }
}
