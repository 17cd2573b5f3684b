// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

/** The custom statistics the mod awards. */
public final class Stats {
    private Stats() {}

    public static final ResourceLocation INTERACT_WITH_CRAFTING_TABLE = ResourceLocation.withDefaultNamespace("interact_with_crafting_table");
}
