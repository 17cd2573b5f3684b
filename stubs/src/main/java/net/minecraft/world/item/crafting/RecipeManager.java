// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import io.netty.buffer.Unpooled;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Recipes by id and by type. On reload it reads data/<ns>/recipe/**.json, finds the serializer
 * named by "type" and decodes the file with the serializer's codec.
 */
public class RecipeManager extends SimplePreparableReloadListener<Map<ResourceLocation, JsonObject>> {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);
    private static final String DIR = "recipe";
    private Map<ResourceLocation, RecipeHolder<?>> byName = Map.of();

    private Map<RecipeType<?>, List<RecipeHolder<?>>> byType = Map.of();

    static {
        // The vanilla serializers register themselves when RecipeSerializer is first used.
        Objects.requireNonNull(RecipeSerializer.SHAPED_RECIPE);
    }

    /**
     * The registry lookup is ignored here. The game keeps it to build registry-aware ops for
     * decoding recipe JSON, so decoding in this stub runs without that context.
     */
    public RecipeManager(HolderLookup.Provider registries) {
    }

    /** Host constructor (the client's manager, filled by replaceRecipes). */
    public RecipeManager() {
    }

    @Override
    protected Map<ResourceLocation, JsonObject> prepare(ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonObject> files = new LinkedHashMap<>();
        manager.listResources(DIR, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
                    path.substring(DIR.length() + 1, path.length() - ".json".length()));
            try (Reader reader = resource.openAsReader()) {
                files.put(id, JsonParser.parseReader(reader).getAsJsonObject());
            } catch (Exception e) {
                LOGGER.error("Recipe file {} is not a JSON object: {}", file, e.toString());
            }
        });
        return files;
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonObject> files, ResourceManager manager, ProfilerFiller profiler) {
        List<RecipeHolder<?>> loaded = new ArrayList<>();
        files.forEach((id, json) -> {
            try {
                if (!json.has("type")) throw new JsonParseException("no \"type\"");
                RecipeSerializer<?> serializer = serializer(ResourceLocation.parse(json.get("type").getAsString()));
                // NeoForge load conditions in the JSON are not checked here, so a recipe whose
                // conditions fail is still loaded, unlike in the game.
                loaded.add(new RecipeHolder<>(id, serializer.codec().decodeJson(json).getOrThrow()));
            } catch (RuntimeException e) {
                LOGGER.error("Recipe {} left out: {}", id, e.getMessage());
            }
        });
        replaceRecipes(loaded);
        LOGGER.info("Recipes loaded: {}", loaded.size());
    }

    private static RecipeSerializer<?> serializer(ResourceLocation type) {
        return BuiltInRegistries.RECIPE_SERIALIZER.getOptional(type)
                .orElseThrow(() -> new JsonParseException("no serializer for type " + type));
    }

    /** Replaces every recipe (the client's manager takes the server's this way). */
    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        Map<ResourceLocation, RecipeHolder<?>> names = new LinkedHashMap<>();
        Map<RecipeType<?>, List<RecipeHolder<?>>> types = new LinkedHashMap<>();
        for (RecipeHolder<?> holder : recipes) {
            // A repeated id replaces the earlier holder in byName but leaves both in byType. The
            // game's immutable map builder rejects duplicate ids instead.
            names.put(holder.id(), holder);
            types.computeIfAbsent(holder.value().getType(), t -> new ArrayList<>()).add(holder);
        }
        byName = names;
        byType = types;
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        return List.copyOf((List<RecipeHolder<T>>) (List<?>) byType.getOrDefault(type, List.of()));
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (RecipeHolder<T> holder : this.<I, T>getAllRecipesFor(type)) {
            if (holder.value().matches(input, level)) return Optional.of(holder);
        }
        return Optional.empty();
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return Collections.unmodifiableCollection(byName.values());
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }

    /**
     * Host hook for the client sync: writes every recipe of {@code from} (id, serializer id, then
     * the serializer's streamCodec) into one buffer, as the game's recipe packet does, and gives
     * {@code to} the recipes read back from it.
     */
    public static void copyThroughStreamCodecs(RecipeManager from, RecipeManager to, RegistryAccess access) {
        Collection<RecipeHolder<?>> recipes = from.getRecipes();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), access);
        ByteBufCodecs.VAR_INT.encode(buf, recipes.size());
        for (RecipeHolder<?> holder : recipes) {
            RecipeSerializer<?> serializer = holder.value().getSerializer();
            ResourceLocation.STREAM_CODEC.encode(buf, holder.id());
            ResourceLocation.STREAM_CODEC.encode(buf, BuiltInRegistries.RECIPE_SERIALIZER.getKey(serializer));
            streamCodec(serializer).encode(buf, holder.value());
        }
        int n = ByteBufCodecs.VAR_INT.decode(buf);
        List<RecipeHolder<?>> copies = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            ResourceLocation id = ResourceLocation.STREAM_CODEC.decode(buf);
            RecipeSerializer<?> serializer = serializer(ResourceLocation.STREAM_CODEC.decode(buf));
            copies.add(new RecipeHolder<>(id, streamCodec(serializer).decode(buf)));
        }
        to.replaceRecipes(copies);
    }

    @SuppressWarnings("unchecked")
    private static StreamCodec<RegistryFriendlyByteBuf, Recipe<?>> streamCodec(RecipeSerializer<?> serializer) {
        return (StreamCodec<RegistryFriendlyByteBuf, Recipe<?>>) (StreamCodec<?, ?>) serializer.streamCodec();
    }
}
