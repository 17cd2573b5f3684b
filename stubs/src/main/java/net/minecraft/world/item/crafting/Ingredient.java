// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.StreamSupport;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.crafting.ICustomIngredient;

/** Accepts stacks of any of its items; a tag value is looked up in the item registry each time. */
public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of());
    /** Sends the items the ingredient stands for, as the game does. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public Ingredient decode(RegistryFriendlyByteBuf buf) {
            int n = ByteBufCodecs.VAR_INT.decode(buf);
            List<Supplier<List<ItemStack>>> values = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                ItemStack stack = ItemStack.STREAM_CODEC.decode(buf);
                values.add(() -> List.of(stack));
            }
            return n == 0 ? EMPTY : new Ingredient(values);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, Ingredient ingredient) {
            // A custom ingredient is sent here as its flat item list, so the decoded copy matches
            // by item alone. NeoForge sends custom ingredients through their own type's codec.
            ItemStack[] items = ingredient.getItems();
            ByteBufCodecs.VAR_INT.encode(buf, items.length);
            for (ItemStack stack : items) ItemStack.STREAM_CODEC.encode(buf, stack);
        }
    };

    private final List<Supplier<List<ItemStack>>> values;
    @Nullable
    private final ICustomIngredient custom;

    private Ingredient(List<Supplier<List<ItemStack>>> values) {
        this.values = values;
        this.custom = null;
    }

    public Ingredient(ICustomIngredient custom) {
        this.values = List.of();
        this.custom = custom;
    }

    public ItemStack[] getItems() {
        if (custom != null) return custom.getItems().toArray(ItemStack[]::new);
        return values.stream().flatMap(v -> v.get().stream()).toArray(ItemStack[]::new);
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        if (custom != null) return custom.test(stack);
        if (isEmpty()) return stack.isEmpty();
        for (ItemStack s : getItems()) {
            if (s.getItem() == stack.getItem()) return true;
        }
        return false;
    }

    public boolean isEmpty() {
        return custom == null && values.isEmpty();
    }

    @Nullable
    public ICustomIngredient getCustomIngredient() {
        return custom;
    }

    /** Recipe JSON: {"item": id} or {"tag": id}. */
    static Ingredient fromJson(JsonElement json) {
        // Only a single object is read here, so a JSON array makes getAsJsonObject throw. The game
        // accepts an array of such values, and NeoForge also accepts custom ingredient types.
        JsonObject entry = json.getAsJsonObject();
        if (entry.has("tag")) {
            TagKey<Item> tag = TagKey.create(Registries.ITEM, ResourceLocation.parse(entry.get("tag").getAsString()));
            return new Ingredient(List.of(() -> StreamSupport.stream(BuiltInRegistries.ITEM.getTagOrEmpty(tag).spliterator(), false)
                    .map(h -> new ItemStack(h.value())).toList()));
        }
        ItemStack stack = new ItemStack(item(entry.get("item")));
        return new Ingredient(List.of(() -> List.of(stack)));
    }

    /** The item a recipe file names, which must be registered. */
    static Item item(@Nullable JsonElement id) {
        if (id == null) throw new JsonParseException("an item id is missing");
        ResourceLocation location = ResourceLocation.parse(id.getAsString());
        return BuiltInRegistries.ITEM.getOptional(location).orElseThrow(() -> new JsonParseException("no item " + location));
    }
}
