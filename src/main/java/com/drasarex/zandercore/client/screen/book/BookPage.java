/*
 * Enumerates the book's page identifiers: the main menu, the table, material and recipe views, and
 * menu pages, each followed by its sub-pages, for armors, tools, runes, treasures and swords.
 */
package com.drasarex.zandercore.client.screen.book;

public enum BookPage {
    MAIN_MENU,
    TABLES,
    MATERIALS,
    RECIPE_VIEW,
    ARMORS_MENU,
    BLESSINGS_PAGE,
    ARMORS_V1_PAGE,
    ARMORS_V2_PAGE,
    TOTEMS_PAGE,
    BOOSTERS_PAGE,
    // Reinforced Tools sub-system
    TOOLS_MENU,
    TOOLS_V1_PAGE,
    TOOLS_V2_PAGE,
    FISHING_ROD_PAGE,
    MULTITOOLS_PAGE,
    RUNES_MENU,
    RELIC_PAGE,
    DUAL_PAGE,
    ADAPTIVE_PAGE,
    TREASURES_MENU,
    TREASURES_PAGE,
    GEM_TABLE_PAGE,
    SOCKETS_PAGE,
    // Reinforced Swords sub-system
    SWORDS_MENU,
    SWORDS_V1_PAGE,
    SWORDS_V2_PAGE,
	SWORD_HEARTS_PAGE,
	FORGE_ITEMS_PAGE
}
