package com.drasarex.zandercore.config;

/**
 * Each constant needs a case in DrasarexConfigSnapshot.feature and withFeature, because those
 * switches have no default branch.
 */
public enum DrasarexFeature {
    ARMOR_BLESSINGS,
    ARMOR_TOTEMS,
    ARMOR_BOOSTERS,
    TOOL_GEMS,
    TOOL_PASSIVES,
    TOOL_FISHING_PASSIVES,
    TOOL_INFUSION_TABLE,
    TOOL_TREASURE_LOOT,
    SWORD_HEARTS,
    SWORD_FORGE,
    SWORD_PASSIVES
}
