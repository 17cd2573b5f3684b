/*
 * Connects the mod's two crafting tables and its anvil recipes to JEI. Registration builds two
 * table categories from parallel cell and position arrays, fills them from the client level's
 * recipe manager, and adds anvil recipes built from a snapshot. It also registers the table blocks
 * as catalysts and adds a transfer handler for each table menu. When JEI hands over its runtime,
 * the items listed at that moment become a baseline, and refreshRuntimeVisibility then adds or
 * removes managed items against it. Before the runtime exists, a refresh does nothing.
 */
package com.drasarex.zandercore.compat.jei;

import com.drasarex.zandercore.client.anvil.AnvilRecipeManager;
import com.drasarex.zandercore.config.DrasarexContentVisibility;
import com.drasarex.zandercore.menu.CompressionMenu;
import com.drasarex.zandercore.menu.ReinforcedCraftingMenu;
import com.drasarex.zandercore.registry.ModBlocks;
import com.drasarex.zandercore.registry.ModMenuTypes;
import com.drasarex.zandercore.registry.ModRecipeTypes;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.vanilla.IJeiAnvilRecipe;
import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

@JeiPlugin
public final class DrasarexCoreJeiPlugin implements IModPlugin {
    /**
     * Static so the static refresh method can reach JEI. Volatile so a runtime stored by
     * onRuntimeAvailable is seen by callers on other threads. Null until JEI reports its runtime.
     */
    private static volatile IJeiRuntime runtime;
    /**
     * Items JEI listed when the runtime arrived. A refresh never adds an item that is absent here,
     * even when its visibility rule would allow it.
     */
    private static final Set<Item> baselineJeiItems = new HashSet<>();
    private static final ResourceLocation PLUGIN_UID = ResourceLocation.fromNamespaceAndPath("zandercore", "jei_plugin");

    /**
     * The same key is used for the category, the recipes, the catalyst and the transfer handler,
     * which is how JEI links them together.
     */
    static final RecipeType<RecipeHolder<CraftingRecipe>> COMPRESSION = RecipeType.createRecipeHolderType(
        ResourceLocation.fromNamespaceAndPath("zandercore", "compression")
    );
    static final RecipeType<RecipeHolder<CraftingRecipe>> REINFORCED_CRAFTING = RecipeType.createRecipeHolderType(
        ResourceLocation.fromNamespaceAndPath("zandercore", "reinforced_crafting")
    );

    /**
     * Grid cells, numbered 0-8 row by row, that the compression table accepts. Entry i is drawn at
     * row i of COMPRESSION_SLOT_POSITIONS, so the positions array needs at least as many rows, in
     * the same order.
     */
    private static final int[] COMPRESSION_ACTIVE_SLOTS = CompressionMenu.RECIPE_CELLS;
    /**
     * Pixel x,y of each active input slot inside the category area, in the same order as
     * COMPRESSION_ACTIVE_SLOTS.
     */
    private static final int[][] COMPRESSION_SLOT_POSITIONS = {
        {8, 18},
        {34, 7},
        {60, 18},
        {34, 33},
        {8, 48},
        {34, 59},
        {60, 48}
    };
    /**
     * Cells 1, 3, 4, 5, 6 and 8: top middle, the whole middle row, and the two bottom corners.
     * Each pairs with the row at the same index below, so cell 1 is drawn at (34, 7) and cell 8 at
     * (60, 59).
     */
    private static final int[] REINFORCED_ACTIVE_SLOTS = {1, 3, 4, 5, 6, 8};
    private static final int[][] REINFORCED_SLOT_POSITIONS = {
        {34, 7},
        {8, 33},
        {34, 33},
        {60, 33},
        {8, 59},
        {60, 59}
    };

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        runtime = jeiRuntime;
        // Clearing first means that a runtime delivered again rebuilds the baseline from scratch
        // instead of merging with the old one.
        baselineJeiItems.clear();
        for (ItemStack stack : jeiRuntime.getIngredientManager().getAllItemStacks()) {
            if (!stack.isEmpty()) {
                baselineJeiItems.add(stack.getItem());
            }
        }
        // Applied at once so that items hidden by the visibility rules leave the initial list
        // straight away.
        refreshRuntimeVisibility();
    }

    /**
     * Brings JEI's item list in line with DrasarexContentVisibility, but only for conditionally
     * managed items. Such an item should be listed exactly when it is in the baseline and not
     * hidden. Items missing from the baseline are never added.
     */
    public static void refreshRuntimeVisibility() {
        // The volatile field is read once so the null check and the rest of the method use the
        // same runtime.
        IJeiRuntime current = runtime;
        if (current == null) {
            return;
        }

        IIngredientManager ingredientManager = current.getIngredientManager();
        // What JEI lists right now. This is compared with the wanted state for each managed item.
        Set<Item> knownItems = new HashSet<>();
        for (ItemStack stack : ingredientManager.getAllItemStacks()) {
            if (!stack.isEmpty()) {
                knownItems.add(stack.getItem());
            }
        }

        java.util.ArrayList<ItemStack> toRemove = new java.util.ArrayList<>();
        java.util.ArrayList<ItemStack> toAdd = new java.util.ArrayList<>();

        for (Item item : BuiltInRegistries.ITEM) {
            if (!DrasarexContentVisibility.isConditionallyManaged(item)) {
                continue;
            }

            boolean hidden = DrasarexContentVisibility.shouldHide(item);
            boolean known = knownItems.contains(item);
            boolean originallyVisible = baselineJeiItems.contains(item);

            // The wanted state is "in the baseline and not hidden". If that already equals whether
            // JEI lists the item, nothing changes. Example: a baseline item that is now hidden and
            // still listed gives wanted=false and known=true, so it falls through to removal.
            if ((originallyVisible && !hidden) == known) {
                continue;
            }

            // Wanted but not listed: add it back. Both new lists hold fresh single stacks made
            // from the item.
            if (originallyVisible && !hidden && !known) {
                toAdd.add(new ItemStack(item));
            } else if (known) {
                toRemove.add(new ItemStack(item));
            }
        }

        // Each JEI call is skipped when its list is empty. Removals are applied before additions.
        if (!toRemove.isEmpty()) {
            ingredientManager.removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK, toRemove);
        }
        if (!toAdd.isEmpty()) {
            ingredientManager.addIngredientsAtRuntime(VanillaTypes.ITEM_STACK, toAdd);
        }
    }

    @Override
    public ResourceLocation getPluginUid() {
        return PLUGIN_UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        IGuiHelper guiHelper = registration.getJeiHelpers().getGuiHelper();
        registration.addRecipeCategories(
            new DrasarexTableRecipeCategory(
                guiHelper,
                COMPRESSION,
                "block.zandercore.compression_table",
                ModBlocks.COMPRESSION_TABLE.get(),
                COMPRESSION_ACTIVE_SLOTS,
                COMPRESSION_SLOT_POSITIONS
            ),
            new DrasarexTableRecipeCategory(
                guiHelper,
                REINFORCED_CRAFTING,
                "block.zandercore.reinforced_crafting_table",
                ModBlocks.REINFORCED_CRAFTING_TABLE.get(),
                REINFORCED_ACTIVE_SLOTS,
                REINFORCED_SLOT_POSITIONS
            )
        );
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Recipes are read from the client's loaded level. With no level, nothing is registered at
        // all, including the anvil recipes.
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }

        registration.addRecipes(
            COMPRESSION,
            minecraft.level.getRecipeManager().getAllRecipesFor(ModRecipeTypes.COMPRESSION.get())
        );
        registration.addRecipes(
            REINFORCED_CRAFTING,
            minecraft.level.getRecipeManager().getAllRecipesFor(ModRecipeTypes.REINFORCED_CRAFTING.get())
        );

        IVanillaRecipeFactory anvilRecipeFactory = registration.getVanillaRecipeFactory();
        // Sorted by the string form of the result key, so the anvil recipe order does not depend
        // on the snapshot map's iteration order.
        List<IJeiAnvilRecipe> anvilRecipes = AnvilRecipeManager.INSTANCE.getSnapshot().entrySet().stream()
            .sorted(Comparator.comparing(entry -> entry.getKey().toString()))
            .map(entry -> {
                ResourceLocation resultKey = entry.getKey();
                AnvilRecipeManager.AnvilRecipe recipe = entry.getValue();
                // The UID embeds the result key's namespace and path. For example, a result key
                // minecraft:iron_sword gives zandercore:anvil/minecraft/iron_sword, so distinct
                // result keys give distinct ids.
                ResourceLocation recipeUid = ResourceLocation.fromNamespaceAndPath(
                    "zandercore",
                    "anvil/" + resultKey.getNamespace() + "/" + resultKey.getPath()
                );
                return anvilRecipeFactory.createAnvilRecipe(
                    recipe.ingredient1(),
                    List.of(recipe.ingredient2()),
                    List.of(recipe.result()),
                    recipeUid
                );
            })
            .toList();
        registration.addRecipes(RecipeTypes.ANVIL, anvilRecipes);
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Each table block is shown as the station for its category, and its item opens that
        // category in JEI.
        registration.addRecipeCatalyst(ModBlocks.COMPRESSION_TABLE.get(), COMPRESSION);
        registration.addRecipeCatalyst(ModBlocks.REINFORCED_CRAFTING_TABLE.get(), REINFORCED_CRAFTING);
    }

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        // Each handler ties a menu class and menu type to one category. Its TableKind picks which
        // screen and auto-place packet it uses.
        IRecipeTransferHandlerHelper transferHelper = registration.getTransferHelper();
        registration.addRecipeTransferHandler(
            new DrasarexTableRecipeTransferHandler<>(
                CompressionMenu.class,
                ModMenuTypes.COMPRESSION.get(),
                COMPRESSION,
                transferHelper,
                DrasarexTableRecipeTransferHandler.TableKind.COMPRESSION
            ),
            COMPRESSION
        );
        registration.addRecipeTransferHandler(
            new DrasarexTableRecipeTransferHandler<>(
                ReinforcedCraftingMenu.class,
                ModMenuTypes.REINFORCED_CRAFTING.get(),
                REINFORCED_CRAFTING,
                transferHelper,
                DrasarexTableRecipeTransferHandler.TableKind.REINFORCED_CRAFTING
            ),
            REINFORCED_CRAFTING
        );
    }
}
