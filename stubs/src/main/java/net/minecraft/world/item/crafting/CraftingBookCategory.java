// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.item.crafting;

/** The recipe book tab of a crafting recipe; JSON names are the lower-case constant names. */
public enum CraftingBookCategory {
    BUILDING,
    REDSTONE,
    EQUIPMENT,
    MISC
}
