/*
 * Wraps lookups on DrasarexConfigManager's active snapshot as named boolean checks, one per
 * feature flag plus a vanilla-mode check. Nothing is cached. Every call reads the current active
 * snapshot, so a change made by applyLocal, applySynced or restoreLocalRuntime is seen by the very
 * next call.
 */
package com.drasarex.zandercore.config;

public final class DrasarexCompatibilityGates {
    private DrasarexCompatibilityGates() {
    }

    public static boolean armorsBlessingsEnabled() {
        return DrasarexConfigManager.active().feature(DrasarexFeature.ARMOR_BLESSINGS);
    }

    public static boolean armorsTotemsEnabled() {
        return DrasarexConfigManager.active().feature(DrasarexFeature.ARMOR_TOTEMS);
    }

    public static boolean armorsBoostersEnabled() {
        return DrasarexConfigManager.active().feature(DrasarexFeature.ARMOR_BOOSTERS);
    }

    public static boolean toolGemsEnabled() {
        return DrasarexConfigManager.active().feature(DrasarexFeature.TOOL_GEMS);
    }

    public static boolean toolPassivesEnabled() {
        return DrasarexConfigManager.active().feature(DrasarexFeature.TOOL_PASSIVES);
    }

    public static boolean toolFishingPassivesEnabled() {
        return DrasarexConfigManager.active().feature(DrasarexFeature.TOOL_FISHING_PASSIVES);
    }

    public static boolean toolInfusionTableEnabled() {
        return DrasarexConfigManager.active().feature(DrasarexFeature.TOOL_INFUSION_TABLE);
    }

    public static boolean toolTreasureLootEnabled() {
        return DrasarexConfigManager.active().feature(DrasarexFeature.TOOL_TREASURE_LOOT);
    }

    public static boolean swordHeartsEnabled() {
        return DrasarexConfigManager.active().feature(DrasarexFeature.SWORD_HEARTS);
    }

    public static boolean swordForgeEnabled() {
        return DrasarexConfigManager.active().feature(DrasarexFeature.SWORD_FORGE);
    }

    public static boolean swordPassivesEnabled() {
        return DrasarexConfigManager.active().feature(DrasarexFeature.SWORD_PASSIVES);
    }

    /**
     * Unlike the other checks, this one asks vanillaMode, and for the TOOLS group only, instead of
     * a single feature flag.
     */
    public static boolean toolsVanillaMode() {
        return DrasarexConfigManager.active().vanillaMode(DrasarexMod.TOOLS);
    }
}
