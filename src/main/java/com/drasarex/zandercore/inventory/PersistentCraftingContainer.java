package com.drasarex.zandercore.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedContents;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;

/**
 * Grid of pWidth by pHeight stacks tied to one menu. Changes made through setItem and removeItem are
 * reported to that menu straight away.
 */
public class PersistentCraftingContainer implements CraftingContainer {
    private final NonNullList<ItemStack> items;
    private final AbstractContainerMenu menu;
    private final int width;
    private final int height;

    public PersistentCraftingContainer(AbstractContainerMenu pMenu, int pWidth, int pHeight) {
        // Size is fixed at pWidth * pHeight, so 3 by 3 gives 9 slots, each starting as
        // ItemStack.EMPTY.
        this.items = NonNullList.withSize(pWidth * pHeight, ItemStack.EMPTY);
        this.menu = pMenu;
        this.width = pWidth;
        this.height = pHeight;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    public NonNullList<ItemStack> getItems() {
        return this.items;
    }

    @Override
    public int getContainerSize() {
        return this.items.size();
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack itemstack : this.items) {
            if (!itemstack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int pIndex) {
        // Only the upper bound is checked. An index at or past the size returns
        // ItemStack.EMPTY.
        return pIndex >= this.getContainerSize() ? ItemStack.EMPTY : this.items.get(pIndex);
    }

    @Override
    public ItemStack removeItem(int pIndex, int pCount) {
        ItemStack itemstack = ContainerHelper.removeItem(this.items, pIndex, pCount);
        if (!itemstack.isEmpty()) {
            this.menu.slotsChanged(this);
        }
        return itemstack;
    }

    @Override
    public ItemStack removeItemNoUpdate(int pIndex) {
        // Unlike removeItem, this path never notifies the menu.
        return ContainerHelper.takeItem(this.items, pIndex);
    }

    @Override
    public void setItem(int pIndex, ItemStack pStack) {
        this.items.set(pIndex, pStack);
        this.menu.slotsChanged(this); // notifica mudanca imediatamente
    }

    @Override
    public void setChanged() {
        // Não faz nada aqui porque estamos notificando em setItem
    }

    @Override
    public boolean stillValid(Player pPlayer) {
        return true;
    }

    @Override
    public void clearContent() {
        // No menu notification follows this clear.
        this.items.clear();
    }

    @Override
    public void fillStackedContents(StackedContents pContents) {
        for (ItemStack itemstack : this.items) {
            pContents.accountStack(itemstack);
        }
    }
}
