// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.level.storage.loot.entries;

/** A loot pool entry that rolls another table, named by key or given inline (a mixin target). */
public class NestedLootTable {
}
