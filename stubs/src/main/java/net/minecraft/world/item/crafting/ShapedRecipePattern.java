// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonParseException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** A width x height grid of ingredients (row by row); matches a trimmed input as is or mirrored. */
public final class ShapedRecipePattern {
    public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipePattern> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ShapedRecipePattern decode(RegistryFriendlyByteBuf buf) {
            int width = ByteBufCodecs.VAR_INT.decode(buf);
            int height = ByteBufCodecs.VAR_INT.decode(buf);
            NonNullList<Ingredient> ingredients = NonNullList.withSize(width * height, Ingredient.EMPTY);
            for (int i = 0; i < ingredients.size(); i++) ingredients.set(i, Ingredient.CONTENTS_STREAM_CODEC.decode(buf));
            return new ShapedRecipePattern(width, height, ingredients, Optional.empty());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ShapedRecipePattern pattern) {
            ByteBufCodecs.VAR_INT.encode(buf, pattern.width);
            ByteBufCodecs.VAR_INT.encode(buf, pattern.height);
            for (Ingredient ingredient : pattern.ingredients) Ingredient.CONTENTS_STREAM_CODEC.encode(buf, ingredient);
        }
    };

    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;

    /** The data (key and rows of a JSON pattern) is not kept. */
    public ShapedRecipePattern(int width, int height, NonNullList<Ingredient> ingredients, Optional<Data> data) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
    }

    /** From the JSON form: up to 3 rows of equal length up to 3, ' ' for an empty cell; the blank border is cut off. */
    public static ShapedRecipePattern of(Map<Character, Ingredient> key, List<String> pattern) {
        int rowWidth = pattern.isEmpty() ? 0 : pattern.get(0).length();
        int left = rowWidth, right = -1, top = pattern.size(), bottom = -1;
        for (int y = 0; y < pattern.size(); y++) {
            String row = pattern.get(y);
            if (pattern.size() > 3 || rowWidth > 3 || row.length() != rowWidth) {
                throw new JsonParseException("pattern must be 1 to 3 rows of the same length, from 1 to 3");
            }
            for (int x = 0; x < rowWidth; x++) {
                char symbol = row.charAt(x);
                if (symbol == ' ') continue;
                // Unlike the game, a key symbol that the pattern never uses is not rejected here.
                if (!key.containsKey(symbol)) throw new JsonParseException("pattern uses '" + symbol + "', which the key lacks");
                left = Math.min(left, x);
                right = Math.max(right, x);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
            }
        }
        if (right < 0) throw new JsonParseException("pattern has no filled cell");
        int w = right - left + 1, h = bottom - top + 1;
        NonNullList<Ingredient> ingredients = NonNullList.withSize(w * h, Ingredient.EMPTY);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                char symbol = pattern.get(top + y).charAt(left + x);
                if (symbol != ' ') ingredients.set(x + y * w, key.get(symbol));
            }
        }
        return new ShapedRecipePattern(w, h, ingredients, Optional.empty());
    }

    public boolean matches(CraftingInput input) {
        if (input.width() != width || input.height() != height) return false;
        return matches(input, false) || matches(input, true);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Ingredient ingredient = ingredients.get((mirrored ? width - x - 1 : x) + y * width);
                if (!ingredient.test(input.getItem(x, y))) return false;
            }
        }
        return true;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public NonNullList<Ingredient> ingredients() {
        return ingredients;
    }

    /** The key and rows of a JSON pattern; here only the constructor's signature names it. */
    public record Data(Map<Character, Ingredient> key, List<String> pattern) {
    }
}
