/*
 * Keeps a client-side mapping from recipe ids to recipe type ids, and from type ids to icon
 * stacks, in two static maps shared by every caller. Each lookup reads its map first. On a miss,
 * getRecipeType asks the client level's RecipeManager and getTypeIcon builds an icon from a
 * registered block. When those fail, the fallbacks are the vanilla crafting type and an empty
 * stack.
 */
package com.drasarex.zandercore.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Cliente - Guarda qué recetas son de QUÉ MESA
 */
@OnlyIn(Dist.CLIENT)
public class ClientRecipeTypeCache {

    /**
     * Recipe id to type id, filled by setRecipeType and updateSingle or replaced as a whole by
     * syncTypes; types found through RecipeManager are returned but never written back here.
     */
    private static final Map<ResourceLocation, ResourceLocation> recipeToType = new HashMap<>();
    /**
     * Type id to icon stack, filled by setTypeIcon or cached by getTypeIcon when it builds a
     * fallback icon.
     */
    private static final Map<ResourceLocation, ItemStack> typeToIcon = new HashMap<>();

    /**
     * Empties only the recipe-to-type map; icons already in typeToIcon stay cached.
     */
    public static void clear() {
        recipeToType.clear();
    }

    public static void setRecipeType(ResourceLocation recipeId, ResourceLocation typeId) {
        recipeToType.put(recipeId, typeId);
        com.drasarex.zandercore.DrasarexCore.LOGGER.info("📝 Cache: {} -> {}", recipeId, typeId);
    }

    public static void setTypeIcon(ResourceLocation typeId, ItemStack icon) {
        typeToIcon.put(typeId, icon);
    }

    /**
     * Replaces the whole mapping, so recipes missing from types are dropped rather than merged as
     * updateSingle does; putAll copies the entries, so later changes to the caller's map don't
     * reach the cache.
     */
    public static void syncTypes(Map<ResourceLocation, ResourceLocation> types) {
        recipeToType.clear();
        recipeToType.putAll(types);
        com.drasarex.zandercore.DrasarexCore.LOGGER.info("✅ Cache sincronizado: {} tipos", types.size());
    }

    public static void updateSingle(ResourceLocation recipeId, ResourceLocation recipeType) {
        recipeToType.put(recipeId, recipeType);
        com.drasarex.zandercore.DrasarexCore.LOGGER.info("📝 Cache actualizado: {} -> {}", recipeId, recipeType);
    }

    public static ResourceLocation getRecipeType(ResourceLocation recipeId) {
        ResourceLocation cached = recipeToType.get(recipeId);
        if (cached != null) {
            return cached;
        }

        // Si no está en cache, buscar en RecipeManager DE FORMA SEGURA
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        // With no client level, the RecipeManager lookup is skipped and the crafting default is
        // returned.
        if (mc != null && mc.level != null) {
            Optional<net.minecraft.world.item.crafting.RecipeHolder<?>> holderOpt =
                    mc.level.getRecipeManager().byKey(recipeId);

            if (holderOpt.isPresent()) {
                Recipe<?> recipe = holderOpt.get().value();
                // The recipe's type is turned back into its registry key; a null key falls through
                // to the default below.
                ResourceLocation typeId = net.minecraft.core.registries.BuiltInRegistries.RECIPE_TYPE.getKey(recipe.getType());
                if (typeId != null) {
                    com.drasarex.zandercore.DrasarexCore.LOGGER.info("📝 Tipo encontrado en RecipeManager: {} -> {}", recipeId, typeId);
                    return typeId;
                }
            }
        }

        // Any unresolved recipe reports minecraft:crafting, so callers never receive null from
        // this method.
        return ResourceLocation.withDefaultNamespace("crafting");
    }

    public static ItemStack getTypeIcon(ResourceLocation typeId) {
        ItemStack cached = typeToIcon.get(typeId);
        if (cached != null) {
            return cached;
        }

        // Fallback: crear icono
        if (typeId.getNamespace().equals("zandercore")) {
            if (typeId.getPath().equals("compression")) {
                Block block = net.minecraft.core.registries.BuiltInRegistries.BLOCK
                        .getOptional(ResourceLocation.fromNamespaceAndPath("zandercore", "compression_table"))
                        .orElse(null);
                if (block != null) {
                    ItemStack icon = new ItemStack(block);
                    typeToIcon.put(typeId, icon);
                    return icon;
                }
            } else if (typeId.getPath().equals("reinforced_crafting")) {
                Block block = net.minecraft.core.registries.BuiltInRegistries.BLOCK
                        .getOptional(ResourceLocation.fromNamespaceAndPath("zandercore", "reinforced_crafting_table"))
                        .orElse(null);
                if (block != null) {
                    ItemStack icon = new ItemStack(block);
                    typeToIcon.put(typeId, icon);
                    return icon;
                }
            }
        }

        return ItemStack.EMPTY;
    }
}
