/*
 * Holds fourteen on/off switches in three groups (armor, tools, swords), where each group's
 * vanilla-mode switch masks that group's feature switches. toBits and fromBits pack the switches
 * into the low fourteen bits of an int, one bit per component in declaration order, so both
 * methods must keep that same order. feature reports the effective state of a feature, while
 * withVanillaMode and withFeature return copies with one raw component changed. Because the raw
 * feature values survive while vanilla mode is on, switching vanilla mode back off restores the
 * earlier feature choices.
 */
package com.drasarex.zandercore.config;

public record DrasarexConfigSnapshot(
        boolean armorsVanillaMode,
        boolean armorBlessings,
        boolean armorTotems,
        boolean armorBoosters,
        boolean toolsVanillaMode,
        boolean toolGems,
        boolean toolPassives,
        boolean toolFishingPassives,
        boolean toolInfusionTable,
        boolean toolTreasureLoot,
        boolean swordsVanillaMode,
        boolean swordHearts,
        boolean swordForge,
        boolean swordPassives
) {
    /**
     * Vanilla mode is off in all three groups and every feature is on, so DEFAULTS.toBits() sets
     * every bit except 0, 4 and 10: 16383 - 1 - 16 - 1024 = 15342.
     */
    public static final DrasarexConfigSnapshot DEFAULTS = new DrasarexConfigSnapshot(
            false, true, true, true,
            false, true, true, true, true, true,
            false, true, true, true
    );

    public int toBits() {
        int bits = 0;
        // The array position is the bit index, so reordering or inserting an entry changes the
        // meaning of every bit after it, and fromBits must change to match.
        boolean[] values = {
                armorsVanillaMode, armorBlessings, armorTotems, armorBoosters,
                toolsVanillaMode, toolGems, toolPassives, toolFishingPassives, toolInfusionTable, toolTreasureLoot,
                swordsVanillaMode, swordHearts, swordForge, swordPassives
        };
        for (int i = 0; i < values.length; i++) {
            // For example, a snapshot where only armorBlessings is true yields 1 << 1 = 2.
            if (values[i]) bits |= 1 << i;
        }
        return bits;
    }

    /**
     * Only bits 0 to 13 are read and any higher bits are ignored, so fromBits(x.toBits()) equals x
     * for every snapshot.
     */
    public static DrasarexConfigSnapshot fromBits(int bits) {
        return new DrasarexConfigSnapshot(
                bit(bits, 0), bit(bits, 1), bit(bits, 2), bit(bits, 3),
                bit(bits, 4), bit(bits, 5), bit(bits, 6), bit(bits, 7), bit(bits, 8), bit(bits, 9),
                bit(bits, 10), bit(bits, 11), bit(bits, 12), bit(bits, 13)
        );
    }

    private static boolean bit(int bits, int index) {
        return (bits & (1 << index)) != 0;
    }

    /**
     * There is no default branch, so adding a DrasarexMod constant stops compilation until a case is
     * added here and in withVanillaMode.
     */
    public boolean vanillaMode(DrasarexMod mod) {
        return switch (mod) {
            case ARMORS -> armorsVanillaMode;
            case TOOLS -> toolsVanillaMode;
            case SWORDS -> swordsVanillaMode;
        };
    }

    /**
     * A feature counts as on only when its stored switch is true and its group is not in vanilla
     * mode, so callers should use this rather than the raw accessors.
     */
    public boolean feature(DrasarexFeature feature) {
        return switch (feature) {
            case ARMOR_BLESSINGS -> !armorsVanillaMode && armorBlessings;
            case ARMOR_TOTEMS -> !armorsVanillaMode && armorTotems;
            case ARMOR_BOOSTERS -> !armorsVanillaMode && armorBoosters;
            case TOOL_GEMS -> !toolsVanillaMode && toolGems;
            case TOOL_PASSIVES -> !toolsVanillaMode && toolPassives;
            case TOOL_FISHING_PASSIVES -> !toolsVanillaMode && toolFishingPassives;
            // The infusion table also needs tool gems: with toolInfusionTable true and toolGems
            // false, this returns false even outside vanilla mode.
            case TOOL_INFUSION_TABLE -> !toolsVanillaMode && toolInfusionTable && toolGems;
            case TOOL_TREASURE_LOOT -> !toolsVanillaMode && toolTreasureLoot;
            case SWORD_HEARTS -> !swordsVanillaMode && swordHearts;
            case SWORD_FORGE -> !swordsVanillaMode && swordForge;
            case SWORD_PASSIVES -> !swordsVanillaMode && swordPassives;
        };
    }

    /**
     * Only the group's vanilla flag changes and the stored feature switches are copied through
     * unchanged.
     */
    public DrasarexConfigSnapshot withVanillaMode(DrasarexMod mod, boolean enabled) {
        return switch (mod) {
            case ARMORS -> new DrasarexConfigSnapshot(enabled, armorBlessings, armorTotems, armorBoosters, toolsVanillaMode, toolGems, toolPassives, toolFishingPassives, toolInfusionTable, toolTreasureLoot, swordsVanillaMode, swordHearts, swordForge, swordPassives);
            case TOOLS -> new DrasarexConfigSnapshot(armorsVanillaMode, armorBlessings, armorTotems, armorBoosters, enabled, toolGems, toolPassives, toolFishingPassives, toolInfusionTable, toolTreasureLoot, swordsVanillaMode, swordHearts, swordForge, swordPassives);
            case SWORDS -> new DrasarexConfigSnapshot(armorsVanillaMode, armorBlessings, armorTotems, armorBoosters, toolsVanillaMode, toolGems, toolPassives, toolFishingPassives, toolInfusionTable, toolTreasureLoot, enabled, swordHearts, swordForge, swordPassives);
        };
    }

    /**
     * This sets the stored value even while the group is in vanilla mode, so feature() keeps
     * returning false until vanilla mode is turned off; enabling TOOL_INFUSION_TABLE likewise has
     * no effect while toolGems is false.
     */
    public DrasarexConfigSnapshot withFeature(DrasarexFeature feature, boolean enabled) {
        return switch (feature) {
            case ARMOR_BLESSINGS -> new DrasarexConfigSnapshot(armorsVanillaMode, enabled, armorTotems, armorBoosters, toolsVanillaMode, toolGems, toolPassives, toolFishingPassives, toolInfusionTable, toolTreasureLoot, swordsVanillaMode, swordHearts, swordForge, swordPassives);
            case ARMOR_TOTEMS -> new DrasarexConfigSnapshot(armorsVanillaMode, armorBlessings, enabled, armorBoosters, toolsVanillaMode, toolGems, toolPassives, toolFishingPassives, toolInfusionTable, toolTreasureLoot, swordsVanillaMode, swordHearts, swordForge, swordPassives);
            case ARMOR_BOOSTERS -> new DrasarexConfigSnapshot(armorsVanillaMode, armorBlessings, armorTotems, enabled, toolsVanillaMode, toolGems, toolPassives, toolFishingPassives, toolInfusionTable, toolTreasureLoot, swordsVanillaMode, swordHearts, swordForge, swordPassives);
            case TOOL_GEMS -> new DrasarexConfigSnapshot(armorsVanillaMode, armorBlessings, armorTotems, armorBoosters, toolsVanillaMode, enabled, toolPassives, toolFishingPassives, toolInfusionTable, toolTreasureLoot, swordsVanillaMode, swordHearts, swordForge, swordPassives);
            case TOOL_PASSIVES -> new DrasarexConfigSnapshot(armorsVanillaMode, armorBlessings, armorTotems, armorBoosters, toolsVanillaMode, toolGems, enabled, toolFishingPassives, toolInfusionTable, toolTreasureLoot, swordsVanillaMode, swordHearts, swordForge, swordPassives);
            case TOOL_FISHING_PASSIVES -> new DrasarexConfigSnapshot(armorsVanillaMode, armorBlessings, armorTotems, armorBoosters, toolsVanillaMode, toolGems, toolPassives, enabled, toolInfusionTable, toolTreasureLoot, swordsVanillaMode, swordHearts, swordForge, swordPassives);
            case TOOL_INFUSION_TABLE -> new DrasarexConfigSnapshot(armorsVanillaMode, armorBlessings, armorTotems, armorBoosters, toolsVanillaMode, toolGems, toolPassives, toolFishingPassives, enabled, toolTreasureLoot, swordsVanillaMode, swordHearts, swordForge, swordPassives);
            case TOOL_TREASURE_LOOT -> new DrasarexConfigSnapshot(armorsVanillaMode, armorBlessings, armorTotems, armorBoosters, toolsVanillaMode, toolGems, toolPassives, toolFishingPassives, toolInfusionTable, enabled, swordsVanillaMode, swordHearts, swordForge, swordPassives);
            case SWORD_HEARTS -> new DrasarexConfigSnapshot(armorsVanillaMode, armorBlessings, armorTotems, armorBoosters, toolsVanillaMode, toolGems, toolPassives, toolFishingPassives, toolInfusionTable, toolTreasureLoot, swordsVanillaMode, enabled, swordForge, swordPassives);
            case SWORD_FORGE -> new DrasarexConfigSnapshot(armorsVanillaMode, armorBlessings, armorTotems, armorBoosters, toolsVanillaMode, toolGems, toolPassives, toolFishingPassives, toolInfusionTable, toolTreasureLoot, swordsVanillaMode, swordHearts, enabled, swordPassives);
            case SWORD_PASSIVES -> new DrasarexConfigSnapshot(armorsVanillaMode, armorBlessings, armorTotems, armorBoosters, toolsVanillaMode, toolGems, toolPassives, toolFishingPassives, toolInfusionTable, toolTreasureLoot, swordsVanillaMode, swordHearts, swordForge, enabled);
        };
    }
}
