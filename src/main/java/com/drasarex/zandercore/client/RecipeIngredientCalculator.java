package com.drasarex.zandercore.client;

import com.drasarex.zandercore.registry.ModRecipeTypes;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

/**
 * Expands a crafting recipe into base materials by following compression recipes for non-vanilla
 * items.
 */
public class RecipeIngredientCalculator {

    // ── Resultado final separado por namespace ────────────────────────────────
    public static class Result {
        // Ingredientes vanilla (minecraft:)
        public final Map<Item, Integer> vanillaItems = new LinkedHashMap<>();
        // Ingredientes custom (cualquier namespace que no sea minecraft:)
        public final Map<Item, Integer> customItems  = new LinkedHashMap<>();

        public boolean isAllVanilla() { return customItems.isEmpty(); }
        public boolean isEmpty()      { return vanillaItems.isEmpty() && customItems.isEmpty(); }
    }

    // ── Ítems que se EXCLUYEN del cálculo (herramientas, moldes, etc.) ────────
    private static final Set<String> MOLD_IDS = Set.of(
            "zandercore:compressed_mold_v1",
            "zandercore:compressed_mold_v2"
    );

    /**
     * Calcula materiales finales sin procesar, separando items vanilla de custom.
     *
     * REGLA CENTRAL:
     *  - item de namespace "minecraft" → va RAW a vanillaItems
     *  - item de otro namespace SIN compression recipe → va RAW a customItems
     *  - item de otro namespace CON compression recipe → se EXPANDE a sus ingredientes
     *  - items en MOLD_IDS → siempre se excluyen
     */
    public static Result calculate(
            CraftingRecipe recipe,
            ResourceLocation recipeId,
            int quantity,
            RecipeManager recipeManager
    ) {
        // Items are split by namespace only after accumulation. A custom item reached through
        // several branches is therefore summed into one entry.
        Result result = new Result();

        // Acumulador raw: item → cantidad total
        Map<Item, Integer> accumulator = new LinkedHashMap<>();
        // This holds recipe ids already expanded on the current path and guards against
        // compression cycles.
        Set<ResourceLocation> visited = new HashSet<>();

        collectIngredients(recipe, recipeId, quantity, recipeManager, accumulator, visited);

        // Separar el resultado por namespace
        for (Map.Entry<Item, Integer> entry : accumulator.entrySet()) {
            String namespace = getNamespace(entry.getKey());
            if ("minecraft".equals(namespace)) {
                result.vanillaItems.merge(entry.getKey(), entry.getValue(), Integer::sum);
            } else {
                result.customItems.merge(entry.getKey(), entry.getValue(), Integer::sum);
            }
        }

        return result;
    }

    /**
     * Recorre el árbol de ingredientes de una receta.
     * - Si el item está en MOLD_IDS → skip
     * - Si tiene compression recipe Y NO es minecraft: → expandir recursivamente
     * - En cualquier otro caso → acumular el item directamente (cantidad sin escalar)
     */
    private static void collectIngredients(
            CraftingRecipe recipe,
            ResourceLocation recipeId,
            int quantity,
            RecipeManager recipeManager,
            Map<Item, Integer> accumulator,
            Set<ResourceLocation> visited
    ) {
        // The check and add happen before any work, so a recipe is expanded at most once per path.
        if (visited.contains(recipeId)) return;
        visited.add(recipeId);

        Minecraft mc = Minecraft.getInstance();
        // findCompressionRecipe reads mc.level, so nothing is collected without a level.
        if (mc.level == null) return;

        for (Ingredient ing : recipe.getIngredients()) {
            if (ing.isEmpty()) continue;

            // Only the first option of each ingredient is counted. Each non-empty slot adds
            // `quantity` to that item.
            ItemStack[] options = ing.getItems();
            if (options.length == 0) continue;

            // For example, three iron slots with quantity 2 add 6 iron. The recipe's output count
            // is never divided in.
            Item item = options[0].getItem();
            String itemId = getItemId(item);

            // ── REGLA 1: Excluir moldes y herramientas ────────────────────
            if (MOLD_IDS.contains(itemId)) continue;

            // If the registry lookup fails, the item is treated as "minecraft" and is never
            // expanded.
            String namespace = getNamespace(item);

            // ── REGLA 2: Si NO es minecraft, buscar compression recipe ────
            if (!"minecraft".equals(namespace)) {
                RecipeHolder<CraftingRecipe> subHolder =
                        findCompressionRecipe(item, recipeManager, mc);

                // Each branch gets its own copy of visited. Sibling ingredients can then expand
                // the same compression recipe, while a cycle along one chain stops. The sub-recipe
                // keeps the same quantity and is not multiplied by its ingredient count.
                if (subHolder != null && !visited.contains(subHolder.id())) {
                    // Tiene compression → expandir a sub-ingredientes
                    collectIngredients(
                            subHolder.value(), subHolder.id(),
                            quantity, recipeManager, accumulator, new HashSet<>(visited)
                    );
                    continue;
                }
            }

            // ── REGLA 3: Vanilla o custom SIN compression → ítem raw ──────
            // Acumular la cantidad SIN escalar
            accumulator.merge(item, quantity, Integer::sum);
        }
    }

    /**
     * Busca una receta de tipo compression que produzca el item indicado.
     */
    private static RecipeHolder<CraftingRecipe> findCompressionRecipe(
            Item targetItem,
            RecipeManager rm,
            Minecraft mc
    ) {
        // Returns the first compression recipe whose result is the target item. Recipes whose type
        // check or result lookup throws are skipped.
        for (RecipeHolder<?> holder : rm.getRecipes()) {
            if (!(holder.value() instanceof CraftingRecipe cr)) continue;

            boolean isCompression = false;
            try {
                if (cr.getType() == com.drasarex.zandercore.registry.ModRecipeTypes.COMPRESSION.get()) {
                    isCompression = true;
                }
            } catch (Exception ignored) {
            }

            if (!isCompression) continue;

            try {
                ItemStack res = cr.getResultItem(mc.level.registryAccess());
                if (res.getItem() == targetItem) {
                    @SuppressWarnings("unchecked")
                    RecipeHolder<CraftingRecipe> typedHolder = (RecipeHolder<CraftingRecipe>) holder;
                    return typedHolder;
                }
            } catch (Exception ignored) {}
        }
        return null;
    }
    // ── Utilidades ────────────────────────────────────────────────────────────

    /**
     * Extrae el namespace de un Item usando Holder.key().location().
     */
    private static String getNamespace(Item item) {
        try {
            return item.builtInRegistryHolder().key().location().getNamespace();
        } catch (Exception e) {
            return "minecraft"; // fallback seguro
        }
    }

    /**
     * The fallback "minecraft:air" is not in MOLD_IDS, so a failed lookup never excludes an item.
     */
    private static String getItemId(Item item) {
        try {
            return item.builtInRegistryHolder().key().location().toString();
        } catch (Exception e) {
            return "minecraft:air";
        }
    }
}
