// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.Item;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the item tags, data/<ns>/tags/item/<path>.json, each a "values" list of item ids. A tag
 * given by several packs holds the values of them all; an id that names no item is left out.
 */
public class TagLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(TagLoader.class);
    private static final String DIR = "tags/item";

    /** Host hook: loads the item tags of every pack and binds them into the item registry. */
    public static void loadItemTags(ResourceManager manager) {
        Map<TagKey<Item>, List<Holder<Item>>> tags = new LinkedHashMap<>();
        manager.listResourceStacks(DIR, id -> id.getPath().endsWith(".json")).forEach((file, stack) -> {
            String path = file.getPath();
            ResourceLocation tagId = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
                    path.substring(DIR.length() + 1, path.length() - ".json".length()));
            Set<Holder<Item>> items = new LinkedHashSet<>();
            for (Resource resource : stack) {
                try (Reader reader = resource.openAsReader()) {
                    for (JsonElement value : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
                        ResourceLocation itemId = ResourceLocation.parse(value.getAsString());
                        BuiltInRegistries.ITEM.getHolder(itemId).ifPresentOrElse(items::add,
                                () -> LOGGER.error("Tag {} names {}, which is no item", tagId, itemId));
                    }
                } catch (Exception e) {
                    LOGGER.error("Tag file {} could not be read: {}", file, e.toString());
                }
            }
            tags.put(TagKey.create(Registries.ITEM, tagId), List.copyOf(items));
        });
        BuiltInRegistries.ITEM.bindTags(tags);
    }
}
