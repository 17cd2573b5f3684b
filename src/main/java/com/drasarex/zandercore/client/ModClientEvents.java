/*
 * Client game-bus handlers that draw pinned recipe panels over the HUD and tie pinned and unlocked
 * recipe state to the current world session. After the crosshair layer renders, each pinned recipe
 * is drawn as a 120x70 panel at the position PinnedRecipesManager gives for its list index.
 * Ingredients go into a 3x3 grid on the panel and the result goes into a fixed slot to its right.
 * Login works out a world key and has both recipe managers load for it. Logout saves the pins,
 * notifies the unlock manager and restores three config managers' local runtime values; a death
 * screen clears every pin.
 */
package com.drasarex.zandercore.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.drasarex.zandercore.DrasarexCore;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@EventBusSubscriber(modid = "zandercore", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public class ModClientEvents {

    /**
     * Panel backgrounds, one per kind of recipe, chosen in getPanelPng.
     */
    private static final ResourceLocation PANEL_COMPRESSION = ResourceLocation.fromNamespaceAndPath(
            "zandercore", "textures/gui/book/panel_pinned_recipe.png");
    private static final ResourceLocation PANEL_REINFORCED = ResourceLocation.fromNamespaceAndPath(
            "zandercore", "textures/gui/book/reinforced_pannel_pinned.recipe.png");
    private static final ResourceLocation PANEL_VANILLA = ResourceLocation.fromNamespaceAndPath(
            "zandercore", "textures/gui/book/pinned_recipe_vanilla.png");
    private static final ResourceLocation PANEL_SMITHING = ResourceLocation.fromNamespaceAndPath(
            "zandercore", "textures/gui/book/panel_pinned_recipe_smithing.png");

    @SubscribeEvent
    public static void onRenderGuiLayer(RenderGuiLayerEvent.Post event) {
        // Filtering on the crosshair layer draws the panels once per frame, right after that
        // layer.
        if (event.getName().equals(VanillaGuiLayers.CROSSHAIR)) {
            renderPinnedRecipes(event.getGuiGraphics());
        }
    }

    @SubscribeEvent
    public static void onPlayerDeath(ScreenEvent.Opening event) {
        // Only the local player's death clears the pins: the client shows it the death screen.
        if (event.getNewScreen() instanceof DeathScreen) {
            PinnedRecipesManager.getInstance().clearAll();
            DrasarexCore.LOGGER.info("Player died, cleared all pinned recipes");
        }
    }

    @SubscribeEvent
    public static void onClientLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        Minecraft mc = Minecraft.getInstance();
        String worldName;
        // Singleplayer keys by save folder name, multiplayer by server address, and anything else
        // by "default"; normalize removes the root path's trailing "." so getFileName returns the
        // folder name.
        if (mc.getSingleplayerServer() != null) {
            worldName = mc.getSingleplayerServer().getWorldPath(LevelResource.ROOT).normalize().getFileName().toString();
        } else if (mc.getCurrentServer() != null) {
            worldName = mc.getCurrentServer().ip;
        } else {
            worldName = "default";
        }
        PinnedRecipesManager.getInstance().loadForWorld(worldName);
        UnlockedRecipesManager.getInstance().loadForWorld(worldName);
        DrasarexCore.LOGGER.info("[DrasarexCore] Mundo cargado para: {}", worldName);
    }

    @SubscribeEvent
    public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        PinnedRecipesManager.getInstance().save();
        UnlockedRecipesManager.getInstance().onLogout();
        com.drasarex.zandercore.config.DrasarexConfigManager.restoreLocalRuntime();
        com.drasarex.zandercore.config.DrasarexBalanceManager.restoreLocalRuntime();
        com.drasarex.zandercore.config.DrasarexIndividualBalanceManager.restoreLocalRuntime();
    }

    /**
     * Smithing pins always get the smithing panel. Other pins are matched by type key to the
     * reinforced or compression panel, and any other or unregistered type gets the vanilla one.
     */
    private static ResourceLocation getPanelPng(PinnedRecipesManager.PinnedRecipe pinned) {
        if (pinned.isSmithing) return PANEL_SMITHING;
        ResourceLocation typeKey = net.minecraft.core.registries.BuiltInRegistries.RECIPE_TYPE.getKey(pinned.recipe.getType());
        if (typeKey == null) return PANEL_VANILLA;
        String typeId = typeKey.toString();
        if (typeId.equals("zandercore:reinforced_crafting")) return PANEL_REINFORCED;
        if (typeId.equals("zandercore:compression")) return PANEL_COMPRESSION;
        return PANEL_VANILLA;
    }

    private static int getRecipeWidth(CraftingRecipe recipe) {
        // Shapeless recipes with exactly 2 ingredients are laid out as a 1x2 column.
        if (recipe.getIngredients().size() == 2 && !(recipe instanceof ShapedRecipe)) return 1;
        // Shaped recipes use their own pattern width, or 3 if reading it throws; any other recipe
        // is treated as a full 3-wide grid.
        if (recipe instanceof ShapedRecipe shaped) {
            try { return shaped.getWidth(); } catch (Exception e) { return 3; }
        }
        return 3;
    }

    /**
     * Mirrors getRecipeWidth: 2 for a shapeless pair, the pattern height for shaped recipes, and 3
     * otherwise.
     */
    private static int getRecipeHeight(CraftingRecipe recipe) {
        if (recipe.getIngredients().size() == 2 && !(recipe instanceof ShapedRecipe)) return 2;
        if (recipe instanceof ShapedRecipe shaped) {
            try { return shaped.getHeight(); } catch (Exception e) { return 3; }
        }
        return 3;
    }

    private static boolean isCompressionRecipe(CraftingRecipe recipe) {
        if (recipe == null) return false;
        net.minecraft.resources.ResourceLocation typeKey =
                net.minecraft.core.registries.BuiltInRegistries.RECIPE_TYPE.getKey(recipe.getType());
        // Compression is matched by namespace and path of the registered type; null recipes and
        // unregistered types count as not compression.
        return typeKey != null && "zandercore".equals(typeKey.getNamespace())
                && "compression".equals(typeKey.getPath());
    }

    /**
     * Corrimiento vertical de los slots en las recetas de compresión:
     * los slots 0 y 2 bajan 3px y los slots 6 y 8 suben 3px. El resto de
     * slots, y las recetas que no son de compresión, no reciben offset.
     */
    private static int pinnedGridYOffset(CraftingRecipe recipe, int gridIndex) {
        if (!isCompressionRecipe(recipe)) return 0;
        if (gridIndex == 0 || gridIndex == 2) return 3;
        if (gridIndex == 6 || gridIndex == 8) return -3;
        return 0;
    }

    private static void renderPinnedRecipes(GuiGraphics g) {
        // Nothing is drawn while recipes are hidden or when no recipe is pinned.
        if (RecipeVisibilityState.areRecipesHidden()) return;

        List<PinnedRecipesManager.PinnedRecipe> pinned = PinnedRecipesManager.getInstance().getPinnedRecipes();
        if (pinned.isEmpty()) return;

        // Top-left pixel of each grid cell relative to the panel, in row-major order (index = row
        // * 3 + column), with an 18px step across and a 17px step down.
        int[][] baseGridPositions = {
            {16, 10}, {34, 10}, {52, 10},
            {16, 27}, {34, 27}, {52, 27},
            {16, 44}, {34, 44}, {52, 44}
        };

        // The result slot sits right of the grid, on the same y as the middle row.
        int resultSlotX = 86;
        int resultSlotY = 27;

        // Items are drawn at 85% size, with a +1.5px x and +1px y nudge inside each slot.
        float scale = 0.85f;

        for (int i = 0; i < pinned.size(); i++) {
            PinnedRecipesManager.PinnedRecipe recipe = pinned.get(i);
            PinnedRecipesManager.RecipePosition pos = PinnedRecipesManager.getInstance().getRecipePosition(i);
            int panelX = pos.x;
            int panelY = pos.y;

            // Blits the full 120x70 texture 1:1 at the panel origin.
            g.blit(getPanelPng(recipe), panelX, panelY, 0, 0, 120, 70, 120, 70);

            if (recipe.isSmithing) {
                ItemStack[] smithingItems = {recipe.smTemplate, recipe.smBase, recipe.smAddition};
                // Template, base and addition go into the middle row, cells 3 to 5 from left to
                // right.
                int[] smithingSlots = {3, 4, 5};
                for (int j = 0; j < 3; j++) {
                    if (!smithingItems[j].isEmpty()) {
                        float drawX = panelX + baseGridPositions[smithingSlots[j]][0] + 1.5f;
                        float drawY = panelY + baseGridPositions[smithingSlots[j]][1] + 1f;
                        // Push, translate and scale wrap each item so the scale applies only to
                        // it, and popPose restores the pose for the next slot.
                        g.pose().pushPose();
                        g.pose().translate(drawX, drawY, 0);
                        g.pose().scale(scale, scale, 1.0f);
                        // Resets the shader color to opaque white so no tint left by earlier
                        // drawing colors the item.
                        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
                        g.renderItem(smithingItems[j], 0, 0);
                        g.pose().popPose();
                    }
                }
                if (!recipe.smResult.isEmpty()) {
                    float resX = panelX + resultSlotX + 1.5f;
                    float resY = panelY + resultSlotY + 1f;
                    g.pose().pushPose();
                    g.pose().translate(resX, resY, 0);
                    g.pose().scale(scale, scale, 1.0f);
                    RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
                    g.renderItem(recipe.smResult, 0, 0);
                    // Decorations such as the stack count are drawn only on result stacks.
                    g.renderItemDecorations(Minecraft.getInstance().font, recipe.smResult, 0, 0);
                    g.pose().popPose();
                }
            } else {
                int width = getRecipeWidth(recipe.recipe);
                int height = getRecipeHeight(recipe.recipe);
                // Integer division centers narrow patterns. A shapeless 2-ingredient recipe is 1x2,
                // so offsetX = 1 and offsetY = 0, placing it in grid cells 1 and 4. A 2x2 pattern
                // gets offset 0 and sits top-left.
                int offsetX = (3 - width) / 2;
                int offsetY = (3 - height) / 2;
                List<Ingredient> ingredients = recipe.recipe.getIngredients();
                // Capping at width * height skips any ingredients beyond the pattern's cells.
                for (int j = 0; j < Math.min(ingredients.size(), width * height); j++) {
                    Ingredient ing = ingredients.get(j);
                    if (ing.isEmpty()) continue;
                    // Example: a 2x2 shaped pattern has offsets 0, so j = 3 gives patternX 1,
                    // patternY 1 and gridIndex 1 * 3 + 1 = 4, the center cell.
                    int patternX = j % width;
                    int patternY = j / width;
                    int gridX = offsetX + patternX;
                    int gridY = offsetY + patternY;
                    int gridIndex = gridY * 3 + gridX;
                    // Skips any cell that would land past the nine grid positions.
                    if (gridIndex >= baseGridPositions.length) continue;
                    // Only the first matching stack of an ingredient is shown; an ingredient with
                    // no stacks leaves its cell empty.
                    ItemStack[] items = ing.getItems();
                    if (items.length > 0) {
                        float drawX = panelX + baseGridPositions[gridIndex][0] + 1.5f;
                        float drawY = panelY + baseGridPositions[gridIndex][1] + 1f
                                + pinnedGridYOffset(recipe.recipe, gridIndex);
                        g.pose().pushPose();
                        g.pose().translate(drawX, drawY, 0);
                        g.pose().scale(scale, scale, 1.0f);
                        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
                        g.renderItem(items[0], 0, 0);
                        g.pose().popPose();
                    }
                }
                // The result is resolved against the client level's registry access.
                ItemStack result = recipe.recipe.getResultItem(Minecraft.getInstance().level.registryAccess());
                if (!result.isEmpty()) {
                    float resX = panelX + resultSlotX + 1.5f;
                    float resY = panelY + resultSlotY + 1f;
                    g.pose().pushPose();
                    g.pose().translate(resX, resY, 0);
                    g.pose().scale(scale, scale, 1.0f);
                    RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
                    g.renderItem(result, 0, 0);
                    g.renderItemDecorations(Minecraft.getInstance().font, result, 0, 0);
                    g.pose().popPose();
                }
            }
        }
    }
}
