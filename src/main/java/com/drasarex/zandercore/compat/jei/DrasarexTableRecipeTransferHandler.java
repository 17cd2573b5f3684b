/*
 * Handles JEI's recipe transfer for the two tables without moving slot contents through JEI. A
 * real transfer first checks that the menu matches the table kind. If the matching screen is open
 * on that same menu, it tells the screen to select the recipe's result. It then sends the server a
 * phantom-item packet for the result and an auto-place packet for one craft. TableKind selects the
 * screen class and the auto-place packet.
 */
package com.drasarex.zandercore.compat.jei;

import com.drasarex.zandercore.client.screen.CompressionScreen;
import com.drasarex.zandercore.client.screen.ReinforcedCraftingScreen;
import com.drasarex.zandercore.menu.CompressionMenu;
import com.drasarex.zandercore.menu.ReinforcedCraftingMenu;
import com.drasarex.zandercore.network.ModNetworking;
import com.drasarex.zandercore.network.packet.AutoPlaceCompressionPacket;
import com.drasarex.zandercore.network.packet.AutoPlaceReinforcedPacket;
import com.drasarex.zandercore.network.packet.SetPhantomItemPacket;

import java.util.Optional;

import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.jetbrains.annotations.Nullable;

final class DrasarexTableRecipeTransferHandler<C extends AbstractContainerMenu>
    implements IRecipeTransferHandler<C, RecipeHolder<CraftingRecipe>> {

    enum TableKind {
        COMPRESSION,
        REINFORCED_CRAFTING
    }

    private final Class<? extends C> containerClass;
    private final MenuType<C> menuType;
    private final RecipeType<RecipeHolder<CraftingRecipe>> recipeType;
    private final IRecipeTransferHandlerHelper transferHelper;
    private final TableKind tableKind;

    DrasarexTableRecipeTransferHandler(
        Class<? extends C> containerClass,
        MenuType<C> menuType,
        RecipeType<RecipeHolder<CraftingRecipe>> recipeType,
        IRecipeTransferHandlerHelper transferHelper,
        TableKind tableKind
    ) {
        this.containerClass = containerClass;
        this.menuType = menuType;
        this.recipeType = recipeType;
        this.transferHelper = transferHelper;
        this.tableKind = tableKind;
    }

    @Override
    public Class<? extends C> getContainerClass() {
        return containerClass;
    }

    @Override
    public Optional<MenuType<C>> getMenuType() {
        return Optional.of(menuType);
    }

    @Override
    public RecipeType<RecipeHolder<CraftingRecipe>> getRecipeType() {
        return recipeType;
    }

    @Override
    public @Nullable IRecipeTransferError transferRecipe(
        C container,
        RecipeHolder<CraftingRecipe> recipeHolder,
        IRecipeSlotsView recipeSlots,
        Player player,
        boolean maxTransfer,
        boolean doTransfer
    ) {
        // The result is resolved with the player's level registry access. An empty result is
        // reported before the doTransfer check, so JEI sees the error even when it is only
        // testing.
        ItemStack result = recipeHolder.value().getResultItem(player.level().registryAccess());
        if (result.isEmpty()) {
            return transferHelper.createInternalError();
        }

        // When JEI only tests (doTransfer false), null signals that the transfer is allowed.
        // Ingredient availability is not examined here.
        if (!doTransfer) {
            return null;
        }

        // Every transfer asks for a single craft.
        int recipeCount = 1;
        Minecraft minecraft = Minecraft.getInstance();
        switch (tableKind) {
            case COMPRESSION -> {
                // A menu that does not match this handler's table kind is reported as an internal
                // error, and nothing is sent.
                if (!(container instanceof CompressionMenu compressionMenu)) {
                    return transferHelper.createInternalError();
                }
                // The screen is updated only when it shows this exact menu instance. Otherwise
                // only the packets go out.
                if (minecraft.screen instanceof CompressionScreen compressionScreen
                    && compressionScreen.getCompressionMenu() == compressionMenu) {
                    compressionScreen.selectFromBrowser(result, recipeCount);
                }
                // Both packets are sent whether or not the screen was updated: the phantom result
                // first, then the auto-place request.
                ModNetworking.sendToServer(new SetPhantomItemPacket(result));
                ModNetworking.sendToServer(new AutoPlaceCompressionPacket(result, recipeCount));
            }
            case REINFORCED_CRAFTING -> {
                if (!(container instanceof ReinforcedCraftingMenu reinforcedMenu)) {
                    return transferHelper.createInternalError();
                }
                if (minecraft.screen instanceof ReinforcedCraftingScreen reinforcedScreen
                    && reinforcedScreen.getReinforcedMenu() == reinforcedMenu) {
                    reinforcedScreen.selectFromBrowser(result, recipeCount);
                }
                ModNetworking.sendToServer(new SetPhantomItemPacket(result));
                ModNetworking.sendToServer(new AutoPlaceReinforcedPacket(result, recipeCount));
            }
        }

        // Null tells JEI the transfer succeeded.
        return null;
    }
}
