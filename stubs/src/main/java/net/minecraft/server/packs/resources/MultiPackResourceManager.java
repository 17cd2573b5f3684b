// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

/**
 * Host stand-in: packs are root folders (or a jar's root path), each holding data/<ns>/...; a
 * datapack folder may also hold pack.mcmeta, which is not read. Later roots lie on top.
 */
public class MultiPackResourceManager implements ResourceManager {
    private final List<Path> roots;

    /**
     * Host constructor that takes pack roots as paths, where the game's takes a pack type and a
     * list of PackResources; the list is copied, so later changes to the caller's list leave the
     * packs as they were.
     */
    public MultiPackResourceManager(List<Path> roots) {
        this.roots = List.copyOf(roots);
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String dir, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> top = new LinkedHashMap<>();
        listResourceStacks(dir, filter).forEach((id, stack) -> top.put(id, stack.get(stack.size() - 1)));
        return top;
    }

    @Override
    public Map<ResourceLocation, List<Resource>> listResourceStacks(String dir, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Resource>> found = new TreeMap<>();
        for (Path root : roots) {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path nsDir : namespaces.filter(Files::isDirectory).sorted().toList()) {
                    String ns = nsDir.getFileName().toString().replace("/", "");
                    Path base = nsDir.resolve(dir);
                    if (!Files.isDirectory(base)) continue;
                    try (Stream<Path> files = Files.walk(base)) {
                        for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                            String rel = base.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                            ResourceLocation id;
                            try {
                                id = ResourceLocation.fromNamespaceAndPath(ns, dir + "/" + rel);
                            } catch (IllegalArgumentException e) {
                                continue; // not a valid location: the game skips such files too
                            }
                            if (filter.test(id)) found.computeIfAbsent(id, k -> new ArrayList<>()).add(new Resource(file));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }
}
