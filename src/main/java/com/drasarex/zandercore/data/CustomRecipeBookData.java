/*
 * Holds two separate sets of recipe ids, one for compression and one for reinforced crafting, and
 * converts them to and from a CompoundTag. save writes each set as a list of id strings, load
 * clears both sets and refills them from such a tag, and copyFrom overwrites both with another
 * instance's sets.
 */
package com.drasarex.zandercore.data;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;

public class CustomRecipeBookData {
    /**
     * Because this is a HashSet, adding a known id does nothing, so duplicates are never stored
     * and insertion order is not kept.
     */
    private final Set<ResourceLocation> compressionRecipes = new HashSet<>();
    private final Set<ResourceLocation> reinforcedCraftingRecipes = new HashSet<>();

    public boolean hasCompressionRecipe(ResourceLocation recipeId) {
        return compressionRecipes.contains(recipeId);
    }

    public boolean hasReinforcedCraftingRecipe(ResourceLocation recipeId) {
        return reinforcedCraftingRecipes.contains(recipeId);
    }

    public void addCompressionRecipe(ResourceLocation recipeId) {
        compressionRecipes.add(recipeId);
    }

    public void addReinforcedCraftingRecipe(ResourceLocation recipeId) {
        reinforcedCraftingRecipes.add(recipeId);
    }

    public Set<ResourceLocation> getCompressionRecipes() {
        // Each call returns a new set, so changes to the result leave the stored ids untouched.
        return new HashSet<>(compressionRecipes);
    }

    public Set<ResourceLocation> getReinforcedCraftingRecipes() {
        return new HashSet<>(reinforcedCraftingRecipes);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();

        ListTag compressionList = new ListTag();
        // List order follows HashSet iteration and may vary between saves; load reads the ids back
        // into a set, so the order does not matter.
        for (ResourceLocation id : compressionRecipes) {
            compressionList.add(StringTag.valueOf(id.toString()));
        }
        tag.put("CompressionRecipes", compressionList);

        ListTag reinforcedList = new ListTag();
        for (ResourceLocation id : reinforcedCraftingRecipes) {
            reinforcedList.add(StringTag.valueOf(id.toString()));
        }
        tag.put("ReinforcedCraftingRecipes", reinforcedList);

        return tag;
    }

    public void load(CompoundTag tag) {
        // Clearing first makes load replace the data rather than merge it, and a tag missing
        // either key leaves that set empty.
        compressionRecipes.clear();
        reinforcedCraftingRecipes.clear();

        // 9 and 8 are the NBT type ids for a list and a string, which matches the ListTag of
        // StringTag entries that save writes.
        if (tag.contains("CompressionRecipes", 9)) {
            ListTag list = tag.getList("CompressionRecipes", 8);
            for (int i = 0; i < list.size(); i++) {
                compressionRecipes.add(ResourceLocation.parse(list.getString(i)));
            }
        }

        if (tag.contains("ReinforcedCraftingRecipes", 9)) {
            ListTag list = tag.getList("ReinforcedCraftingRecipes", 8);
            for (int i = 0; i < list.size(); i++) {
                reinforcedCraftingRecipes.add(ResourceLocation.parse(list.getString(i)));
            }
        }
    }
    /**
     * Copia todos los datos desde otra instancia de CustomRecipeBookData.
     * Útil para clonar datos al morir o cambiar de mundo.
     */
    public void copyFrom(CustomRecipeBookData other) {
        this.compressionRecipes.clear();
        this.compressionRecipes.addAll(other.compressionRecipes);
        this.reinforcedCraftingRecipes.clear();
        this.reinforcedCraftingRecipes.addAll(other.reinforcedCraftingRecipes);
    }
}
