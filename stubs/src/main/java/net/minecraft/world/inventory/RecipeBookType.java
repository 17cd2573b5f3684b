// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.inventory;

/** Which recipe book a menu shows. */
public enum RecipeBookType {
    CRAFTING
}
