/*
 * Gathers the book screen's shared constants in one holder: texture locations in the zandercore
 * namespace, book and button sizes in pixels, and text colours. Page classes read them through a
 * static import, as BookPageBase does, so changing a value here affects every page that uses it.
 * RIGHT_BTN_TEXT_X is derived from the book width: 496 / 2 + 59 = 307.
 */
package com.drasarex.zandercore.client.screen.book;

import net.minecraft.resources.ResourceLocation;

/** All shared constants for ReinforcedBookScreen and its page components. */
public final class BookConstants {
    /**
     * Private constructor so the holder is never instantiated; it carries only static members.
     */
    private BookConstants() {}

	/**
	 * Builds every texture location as zandercore:<path>, which the resource system resolves under
	 * that namespace's assets folder.
	 */
	private static ResourceLocation rl(String path) {
    return ResourceLocation.fromNamespaceAndPath("zandercore", path);
}

	// ── Textures ─────────────────────────────────────────────────────────────
	public static final ResourceLocation TEX_MAIN_MENU             = rl("textures/gui/book/reinforced_book_main_menu.png");
	/**
	 * Each path must name an existing image; creating the location does not check the file, and a
	 * wrong path shows the game's missing-texture pattern when drawn.
	 */
	public static final ResourceLocation TEX_TABLE_PAGE            = rl("textures/gui/book/table_page.png");
	public static final ResourceLocation TEX_MATERIALS             = rl("textures/gui/book/materials_page.png");
	public static final ResourceLocation TEX_BASE_PAGES            = rl("textures/gui/book/base_pages.png");
	public static final ResourceLocation TEX_BASE_PAGES_VANILLA    = rl("textures/gui/book/base_pages_vanilla.png");
	public static final ResourceLocation TEX_BASE_PAGES_REINFORCED = rl("textures/gui/book/base_pages_reinforced_crafting_table.png");
	public static final ResourceLocation TEX_BASE_PAGES_SMITHING   = rl("textures/gui/book/base_pages_smithing.png");
	public static final ResourceLocation TEX_HOVER_BORDER          = rl("textures/gui/book/button_border_hover.png");
	public static final ResourceLocation TEX_BUTTON_PIN            = rl("textures/gui/book/button_border_pin.png");
	public static final ResourceLocation TEX_ARMORS_MENU           = rl("textures/gui/book/reinforced_armors_menu_page.png");
	public static final ResourceLocation TEX_ARMORS_PAGE           = rl("textures/gui/book/reinforced_armors_page.png");
	public static final ResourceLocation TEX_BOOSTERS_PAGE         = rl("textures/gui/book/boosters_page.png");
	public static final ResourceLocation TEX_BLESSINGS             = rl("textures/gui/book/blessings_page.png");
	/**
	 * Unlike its neighbours, this texture sits in textures/gui rather than textures/gui/book.
	 */
	public static final ResourceLocation TEX_COMPRESSION           = rl("textures/gui/compression_table.png");
	public static final ResourceLocation TEX_BASE_PAGES_ANVIL     = rl("textures/gui/book/anvil_pages.png");
	public static final ResourceLocation TEX_LOOT_TABLE             = rl("textures/gui/book/loot_table.png");
	public static final ResourceLocation TEX_TOOLS_MENU          = rl("textures/gui/book/reinforced_tools_menu_page.png");
	public static final ResourceLocation TEX_TOOLS_PAGE          = rl("textures/gui/book/reinforced_tools_page.png");
	public static final ResourceLocation TEX_FISHING_ROD_PAGE    = rl("textures/gui/book/fishing_rod_page.png");
	public static final ResourceLocation TEX_MULTITOOLS_PAGE     = rl("textures/gui/book/multitools_page.png");
	public static final ResourceLocation TEX_RUNE_MENU_PAGE      = rl("textures/gui/book/rune_menu_page.png");
	public static final ResourceLocation TEX_RELIC_PAGE           = rl("textures/gui/book/relic_page.png");
	public static final ResourceLocation TEX_DUAL_PAGE            = rl("textures/gui/book/dual_page.png");
	public static final ResourceLocation TEX_ADAPTIVE_PAGE        = rl("textures/gui/book/adaptive_page.png");
	public static final ResourceLocation TEX_TREASURES_MENU       = rl("textures/gui/book/treasures_menu_page.png");
	public static final ResourceLocation TEX_TREASURES_PAGE       = rl("textures/gui/book/treasures_page.png");
	public static final ResourceLocation TEX_GEM_TABLE_PAGE       = rl("textures/gui/book/gem_table_page.png");
	public static final ResourceLocation TEX_TABLE_PAGE_TOOLS     = rl("textures/gui/book/table_page_tools.png");
	public static final ResourceLocation TEX_SWORDS_MENU          = rl("textures/gui/book/reinforced_swords_menu_page.png");
	public static final ResourceLocation TEX_SWORDS_PAGE          = rl("textures/gui/book/reinforced_swords_page.png");
	/**
	 * Resolves to the same image as TEX_GEM_TABLE_PAGE, so the sockets and gem table pages share
	 * one background.
	 */
	public static final ResourceLocation TEX_SOCKETS_PAGE       = rl("textures/gui/book/gem_table_page.png");
    // ── Book geometry ─────────────────────────────────────────────────────────
    public static final int   BOOK_WIDTH   = 496;
    /**
     * BOOK_WIDTH and BOOK_HEIGHT give the book's size in book pixels; BookPageBase measures its
     * offsets from the top-left corner at bookX, bookY.
     */
    public static final int   BOOK_HEIGHT  = 307;
    /**
     * Stored as a float, so scaled sizes keep fractions: 496 × 0.67 = 332.32 and 307 × 0.67 =
     * 205.69.
     */
    public static final float BOOK_SCALE   = 0.67f;

    // ── Button / hover geometry ───────────────────────────────────────────────
    public static final int   HOVER_PNG_W  = 178;
    /**
     * HOVER_PNG_W and HOVER_PNG_H are passed to blit as the full size of TEX_HOVER_BORDER, so they
     * must match that image or the sampled regions shift and stretch.
     */
    public static final int   HOVER_PNG_H  = 49;
    public static final int   BTN_HOVER_W  = 178;
    public static final int   BTN_HOVER_H  = 13;
    public static final int   SUPPORT_W    = 54;
    public static final int   SUPPORT_H    = 12;
    /**
     * BACK_W and BACK_H size both the back button hit box and its highlight in BookPageBase, so
     * changing them moves both together.
     */
    public static final int   BACK_W       = 18;
    public static final int   BACK_H       = 10;
    public static final int   ITEM_HOVER_SZ = 24;
    public static final int   PIN_SZ       = 11;
    public static final int   UNPIN_ALL_SZ = 11;
    public static final int   SMALL_BTN_W  = 14;
    public static final int   SMALL_BTN_H  = 14;
    // ── Colours ───────────────────────────────────────────────────────────────

    public static final int COL_TITLE         = 0x5A7682;
    public static final int COL_BUTTON        = 0xA78B6D;
    /**
     * Same value as COL_SECONDARY.
     */
    public static final int COL_FUTURE        = 0xD9CBB3;
    public static final int COL_TEXT          = 0xE4D6B4;

    /**
     * renderTitle uses this colour for the main menu and section headers.
     */
    public static final int COL_TITLE_DARK = 0x2D3033;

    public static final int COL_SECONDARY = 0xD9CBB3;

    /**
     * renderTitle uses this colour for blessings_ sub-titles and for the armors, tools and swords
     * menu info titles.
     */
    public static final int COL_BLESS_TITLE   = 0x594834;

    public static final int COL_BLESS_TEXT    = 0x9A8465;

    // ── Right-page render transform ───────────────────────────────────────────
    public static final int RIGHT_BTN_TEXT_X  = BOOK_WIDTH / 2 + 59;

}
