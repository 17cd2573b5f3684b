/*
 * Enumerates the eight blessing section constants, starting with NONE.
 */
package com.drasarex.zandercore.client.screen.book;

public enum BlessingSection { NONE, GENERAL, LEATHER, CHAINMAIL, IRON, GOLD, DIAMOND, NETHERITE }
