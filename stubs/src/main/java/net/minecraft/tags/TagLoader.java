// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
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
 * Reads data/<ns>/<directory>/<path>.json tag files ("values": ids, "#ns:tag" references, or
 * {"id", "required"}; "replace": true drops what lower packs gave) and resolves the references.
 * A tag with a missing required entry is left out, as in the game.
 */
public class TagLoader<T> {
    private static final Logger LOGGER = LoggerFactory.getLogger(TagLoader.class);
    private final Function<ResourceLocation, Optional<? extends T>> idToValue;
    private final String directory;

    public TagLoader(Function<ResourceLocation, Optional<? extends T>> idToValue, String directory) {
        this.idToValue = idToValue;
        this.directory = directory;
    }

    private record Entry(ResourceLocation id, boolean tag, boolean required) {
        static Entry parse(JsonElement json) {
            String id = json.isJsonObject() ? json.getAsJsonObject().get("id").getAsString() : json.getAsString();
            boolean required = !json.isJsonObject() || !json.getAsJsonObject().has("required")
                    || json.getAsJsonObject().get("required").getAsBoolean();
            boolean tag = id.startsWith("#");
            return new Entry(ResourceLocation.parse(tag ? id.substring(1) : id), tag, required);
        }
    }

    public Map<ResourceLocation, Collection<T>> loadAndBuild(ResourceManager manager) {
        Map<ResourceLocation, List<Entry>> files = new LinkedHashMap<>();
        manager.listResourceStacks(directory, id -> id.getPath().endsWith(".json")).forEach((file, stack) -> {
            String path = file.getPath();
            ResourceLocation tagId = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
                    path.substring(directory.length() + 1, path.length() - ".json".length()));
            for (Resource resource : stack) {
                try (Reader reader = resource.openAsReader()) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    List<Entry> entries = files.computeIfAbsent(tagId, k -> new ArrayList<>());
                    if (json.has("replace") && json.get("replace").getAsBoolean()) entries.clear();
                    for (JsonElement value : json.getAsJsonArray("values")) entries.add(Entry.parse(value));
                } catch (Exception e) {
                    LOGGER.error("Couldn't read tag list {} from {}", tagId, file, e);
                }
            }
        });
        Map<ResourceLocation, Collection<T>> built = new LinkedHashMap<>();
        Map<ResourceLocation, Optional<Collection<T>>> done = new HashMap<>();
        for (ResourceLocation tagId : files.keySet()) {
            resolve(tagId, files, done, new HashSet<>()).ifPresent(values -> built.put(tagId, values));
        }
        return built;
    }

    /** The tag's values, or empty when it is unknown, in a cycle, or misses a required entry. */
    private Optional<Collection<T>> resolve(ResourceLocation tagId, Map<ResourceLocation, List<Entry>> files,
            Map<ResourceLocation, Optional<Collection<T>>> done, Set<ResourceLocation> visiting) {
        if (done.containsKey(tagId)) return done.get(tagId);
        if (!files.containsKey(tagId) || !visiting.add(tagId)) return Optional.empty();
        Set<T> values = new LinkedHashSet<>();
        List<ResourceLocation> missing = new ArrayList<>();
        for (Entry entry : files.get(tagId)) {
            if (entry.tag()) {
                Optional<Collection<T>> sub = resolve(entry.id(), files, done, visiting);
                sub.ifPresent(values::addAll);
                if (sub.isEmpty() && entry.required()) missing.add(entry.id());
            } else {
                Optional<? extends T> value = idToValue.apply(entry.id());
                value.ifPresent(values::add);
                if (value.isEmpty() && entry.required()) missing.add(entry.id());
            }
        }
        visiting.remove(tagId);
        Optional<Collection<T>> result = missing.isEmpty() ? Optional.of(List.copyOf(values)) : Optional.empty();
        if (!missing.isEmpty()) LOGGER.error("Couldn't load tag {} as it is missing following references: {}", tagId, missing);
        done.put(tagId, result);
        return result;
    }

    /** Host hook: loads the item tags (directory tags/item of every pack) and binds them into the item registry. */
    public static void loadItemTags(ResourceManager manager) {
        Map<TagKey<Item>, List<Holder<Item>>> tags = new LinkedHashMap<>();
        new TagLoader<Holder<Item>>(BuiltInRegistries.ITEM::getHolder, "tags/item").loadAndBuild(manager)
                .forEach((id, holders) -> tags.put(TagKey.create(Registries.ITEM, id), List.copyOf(holders)));
        BuiltInRegistries.ITEM.bindTags(tags);
    }
}
