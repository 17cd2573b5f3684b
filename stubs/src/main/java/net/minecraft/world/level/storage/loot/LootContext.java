// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.level.storage.loot;

/** The context a loot table rolls in (the stand-in rolls no loot). */
public class LootContext {
}
