// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Template + base + addition gives the result. The mod reads the three Ingredient fields by
 * reflection, in declaration order, so they stay the only Ingredient fields and in this order.
 */
public class SmithingTransformRecipe implements SmithingRecipe {
    final Ingredient template;
    final Ingredient base;
    final Ingredient addition;
    final ItemStack result;

    public SmithingTransformRecipe(Ingredient template, Ingredient base, Ingredient addition, ItemStack result) {
        this.template = template;
        this.base = base;
        this.addition = addition;
        this.result = result;
    }

    @Override
    public boolean matches(SmithingRecipeInput input, Level level) {
        return template.test(input.template()) && base.test(input.base()) && addition.test(input.addition());
    }

    /** The base turned into the result item, keeping its components, plus the result's own. */
    @Override
    public ItemStack assemble(SmithingRecipeInput input, HolderLookup.Provider registries) {
        ItemStack out = input.base().transmuteCopy(result.getItem(), result.getCount());
        out.applyComponents(result.getComponentsPatch());
        return out;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SMITHING_TRANSFORM;
    }

    /** The "minecraft:smithing_transform" format: template, base, addition (ingredients), result. */
    public static class Serializer implements RecipeSerializer<SmithingTransformRecipe> {
        private static final MapCodec<SmithingTransformRecipe> CODEC = new MapCodec<>() {
            @Override
            public DataResult<SmithingTransformRecipe> decodeJson(JsonObject json) {
                try {
                    return DataResult.success(new SmithingTransformRecipe(Ingredient.fromJson(json.get("template")),
                            Ingredient.fromJson(json.get("base")), Ingredient.fromJson(json.get("addition")),
                            ShapedRecipe.resultFromJson(json.getAsJsonObject("result"))));
                } catch (RuntimeException e) {
                    // Any runtime exception thrown while reading the fields becomes the error
                    // result here, with the exception's toString as its message, unlike the game,
                    // whose codec for this recipe is built from one codec per field.
                    return DataResult.error(e::toString);
                }
            }
        };
        private static final StreamCodec<RegistryFriendlyByteBuf, SmithingTransformRecipe> STREAM_CODEC = new StreamCodec<>() {
            @Override
            public SmithingTransformRecipe decode(RegistryFriendlyByteBuf buf) {
                Ingredient template = Ingredient.CONTENTS_STREAM_CODEC.decode(buf);
                Ingredient base = Ingredient.CONTENTS_STREAM_CODEC.decode(buf);
                Ingredient addition = Ingredient.CONTENTS_STREAM_CODEC.decode(buf);
                return new SmithingTransformRecipe(template, base, addition, ItemStack.STREAM_CODEC.decode(buf));
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buf, SmithingTransformRecipe recipe) {
                Ingredient.CONTENTS_STREAM_CODEC.encode(buf, recipe.template);
                Ingredient.CONTENTS_STREAM_CODEC.encode(buf, recipe.base);
                Ingredient.CONTENTS_STREAM_CODEC.encode(buf, recipe.addition);
                ItemStack.STREAM_CODEC.encode(buf, recipe.result);
            }
        };

        @Override
        public MapCodec<SmithingTransformRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, SmithingTransformRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
