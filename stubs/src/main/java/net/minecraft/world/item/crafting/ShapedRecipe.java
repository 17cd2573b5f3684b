// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    final ShapedRecipePattern pattern;
    final ItemStack result;
    final String group;
    final CraftingBookCategory category;
    final boolean showNotification;

    public ShapedRecipe(String group, CraftingBookCategory category, ShapedRecipePattern pattern, ItemStack result, boolean showNotification) {
        this.group = group;
        this.category = category;
        this.pattern = pattern;
        this.result = result;
        this.showNotification = showNotification;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SHAPED_RECIPE;
    }

    public String getGroup() {
        return group;
    }

    public CraftingBookCategory category() {
        return category;
    }

    public boolean showNotification() {
        return showNotification;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return pattern.ingredients();
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return pattern.matches(input);
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    public int getWidth() {
        return pattern.width();
    }

    public int getHeight() {
        return pattern.height();
    }

    /** The "minecraft:crafting_shaped" format: group, category, pattern, key, result, show_notification. */
    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        private static final MapCodec<ShapedRecipe> CODEC = new MapCodec<>() {
            @Override
            public DataResult<ShapedRecipe> decodeJson(JsonObject json) {
                try {
                    return DataResult.success(fromJson(json));
                } catch (RuntimeException e) {
                    return DataResult.error(e::toString);
                }
            }
        };
        private static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> STREAM_CODEC = new StreamCodec<>() {
            @Override
            public ShapedRecipe decode(RegistryFriendlyByteBuf buf) {
                String group = ByteBufCodecs.STRING_UTF8.decode(buf);
                CraftingBookCategory category = CraftingBookCategory.values()[ByteBufCodecs.VAR_INT.decode(buf)];
                ShapedRecipePattern pattern = ShapedRecipePattern.STREAM_CODEC.decode(buf);
                ItemStack result = ItemStack.STREAM_CODEC.decode(buf);
                return new ShapedRecipe(group, category, pattern, result, buf.readBoolean());
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buf, ShapedRecipe recipe) {
                ByteBufCodecs.STRING_UTF8.encode(buf, recipe.group);
                ByteBufCodecs.VAR_INT.encode(buf, recipe.category.ordinal());
                ShapedRecipePattern.STREAM_CODEC.encode(buf, recipe.pattern);
                ItemStack.STREAM_CODEC.encode(buf, recipe.result);
                buf.writeBoolean(recipe.showNotification);
            }
        };

        @Override
        public MapCodec<ShapedRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> streamCodec() {
            return STREAM_CODEC;
        }

        private static ShapedRecipe fromJson(JsonObject json) {
            String group = json.has("group") ? json.get("group").getAsString() : "";
            CraftingBookCategory category = json.has("category")
                    ? CraftingBookCategory.valueOf(json.get("category").getAsString().toUpperCase(Locale.ROOT))
                    : CraftingBookCategory.MISC;
            Map<Character, Ingredient> key = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("key").entrySet()) {
                if (e.getKey().length() != 1) throw new JsonParseException("key symbol '" + e.getKey() + "' is not one character");
                key.put(e.getKey().charAt(0), Ingredient.fromJson(e.getValue()));
            }
            List<String> rows = new ArrayList<>();
            for (JsonElement row : json.getAsJsonArray("pattern")) rows.add(row.getAsString());
            ShapedRecipePattern pattern = ShapedRecipePattern.of(key, rows);
            boolean showNotification = !json.has("show_notification") || json.get("show_notification").getAsBoolean();
            return new ShapedRecipe(group, category, pattern, resultFromJson(json.getAsJsonObject("result")), showNotification);
        }
    }

    /** A recipe result: {"id": item id, "count": n (default 1)}. */
    static ItemStack resultFromJson(JsonObject json) {
        // Only id and count are read here. The game's result codec also reads a "components"
        // object, which this stub ignores.
        return new ItemStack(Ingredient.item(json.get("id")), json.has("count") ? json.get("count").getAsInt() : 1);
    }
}
