// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;

/** The files of every loaded pack under data/<namespace>/, later packs on top. */
public interface ResourceManager {
    /** Files under data/<ns>/<dir>/ whose location passes the filter; the top pack's file for each. */
    Map<ResourceLocation, Resource> listResources(String dir, Predicate<ResourceLocation> filter);

    /** As listResources, but every pack's file for each location, bottom pack first. */
    Map<ResourceLocation, List<Resource>> listResourceStacks(String dir, Predicate<ResourceLocation> filter);
}
