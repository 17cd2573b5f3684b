// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.level.storage.loot;

/** A loot table (the stand-in rolls no loot). */
public class LootTable {
}
