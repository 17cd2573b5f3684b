// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

/** A loaded recipe and its id (the JSON file's location without "recipe/" and ".json"). */
public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {
}
