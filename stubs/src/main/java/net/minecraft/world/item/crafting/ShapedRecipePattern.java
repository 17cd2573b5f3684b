// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonParseException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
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
    private final Optional<Data> data;

    public ShapedRecipePattern(int width, int height, NonNullList<Ingredient> ingredients, Optional<Data> data) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.data = data;
    }

    /** From the JSON form: checks the key against the pattern, then cuts the blank border off. */
    public static ShapedRecipePattern of(Map<Character, Ingredient> key, List<String> pattern) {
        if (pattern.isEmpty()) throw new JsonParseException("Invalid pattern: empty pattern not allowed");
        if (pattern.size() > 3) throw new JsonParseException("Invalid pattern: too many rows, 3 is maximum");
        int rowWidth = pattern.get(0).length();
        Set<Character> unused = new HashSet<>(key.keySet());
        for (String row : pattern) {
            if (row.length() > 3) throw new JsonParseException("Invalid pattern: too many columns, 3 is maximum");
            if (row.length() != rowWidth) throw new JsonParseException("Invalid pattern: each row must be the same width");
            for (char c : row.toCharArray()) {
                if (c != ' ' && !key.containsKey(c)) throw new JsonParseException("Pattern references symbol '" + c + "' but it's not defined in the key");
                unused.remove(c);
            }
        }
        if (key.containsKey(' ')) throw new JsonParseException("Invalid key entry: ' ' is a reserved symbol.");
        if (!unused.isEmpty()) throw new JsonParseException("Key defines symbols that aren't used in pattern: " + unused);

        int left = rowWidth, right = -1, top = pattern.size(), bottom = -1;
        for (int y = 0; y < pattern.size(); y++) {
            String row = pattern.get(y);
            for (int x = 0; x < rowWidth; x++) {
                if (row.charAt(x) == ' ') continue;
                left = Math.min(left, x);
                right = Math.max(right, x);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
            }
        }
        if (right < 0) throw new JsonParseException("Invalid pattern: empty pattern not allowed");
        int w = right - left + 1, h = bottom - top + 1;
        NonNullList<Ingredient> ingredients = NonNullList.withSize(w * h, Ingredient.EMPTY);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                char c = pattern.get(top + y).charAt(left + x);
                if (c != ' ') ingredients.set(x + y * w, key.get(c));
            }
        }
        return new ShapedRecipePattern(w, h, ingredients, Optional.of(new Data(Map.copyOf(key), List.copyOf(pattern))));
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

    /** The key and rows the pattern was read from, when it came from JSON. */
    public record Data(Map<Character, Ingredient> key, List<String> pattern) {
    }
}
