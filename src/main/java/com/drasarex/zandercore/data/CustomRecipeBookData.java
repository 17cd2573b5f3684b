package com.drasarex.zandercore.data;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlocked recipe ids for the two table types, kept as sets so a repeated add has no effect.
 */
public class CustomRecipeBookData {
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

    /**
     * Returns a copy, so changing it does not change this book.
     */
    public Set<ResourceLocation> getCompressionRecipes() {
        return new HashSet<>(compressionRecipes);
    }

    public Set<ResourceLocation> getReinforcedCraftingRecipes() {
        return new HashSet<>(reinforcedCraftingRecipes);
    }

    /**
     * Ids are stored as string lists; their order follows HashSet iteration and is not stable.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();

        ListTag compressionList = new ListTag();
        for (ResourceLocation id : compressionRecipes) {
            compressionList.add(StringTag.m_129297_(id.toString()));
        }
        tag.m_128365_("CompressionRecipes", compressionList);

        ListTag reinforcedList = new ListTag();
        for (ResourceLocation id : reinforcedCraftingRecipes) {
            reinforcedList.add(StringTag.m_129297_(id.toString()));
        }
        tag.m_128365_("ReinforcedCraftingRecipes", reinforcedList);

        return tag;
    }

    /**
     * Clears first, so a tag missing either key leaves that set empty rather than keeping old
     * entries.
     */
    public void load(CompoundTag tag) {
        compressionRecipes.clear();
        reinforcedCraftingRecipes.clear();

        // 9 is the NBT list type and 8 the string type; a key holding any other type is ignored.
        if (tag.m_128425_("CompressionRecipes", 9)) {
            ListTag list = tag.m_128437_("CompressionRecipes", 8);
            for (int i = 0; i < list.size(); i++) {
                compressionRecipes.add(new ResourceLocation(list.m_128778_(i)));
            }
        }

        if (tag.m_128425_("ReinforcedCraftingRecipes", 9)) {
            ListTag list = tag.m_128437_("ReinforcedCraftingRecipes", 8);
            for (int i = 0; i < list.size(); i++) {
                reinforcedCraftingRecipes.add(new ResourceLocation(list.m_128778_(i)));
            }
        }
    }
    /**
     * Copia todos los datos desde otra instancia de CustomRecipeBookData.
     * Útil para clonar datos al morir o cambiar de mundo.
     */
    public void copyFrom(CustomRecipeBookData other) {
        // Replaces rather than merges. Passing this same instance would clear the sets before
        // copying, leaving them empty.
        this.compressionRecipes.clear();
        this.compressionRecipes.addAll(other.compressionRecipes);
        this.reinforcedCraftingRecipes.clear();
        this.reinforcedCraftingRecipes.addAll(other.reinforcedCraftingRecipes);
    }
}
