package com.drasarex.zandercore.inventory;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedContents;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;

/**
 * Grid of pWidth by pHeight stacks tied to one menu. Changes made through m_6836_ and m_7407_ are
 * reported to that menu straight away.
 */
public class PersistentCraftingContainer implements CraftingContainer {
    private final NonNullList<ItemStack> items;
    private final AbstractContainerMenu menu;
    private final int width;
    private final int height;

    public PersistentCraftingContainer(AbstractContainerMenu pMenu, int pWidth, int pHeight) {
        // Size is fixed at pWidth * pHeight, so 3 by 3 gives 9 slots, each starting as
        // ItemStack.f_41583_.
        this.items = NonNullList.m_122780_(pWidth * pHeight, ItemStack.f_41583_);
        this.menu = pMenu;
        this.width = pWidth;
        this.height = pHeight;
    }

    @Override
    public int m_39347_() {
        return this.width;
    }

    @Override
    public int m_39346_() {
        return this.height;
    }

    public NonNullList<ItemStack> getItems() {
        return this.items;
    }

    @Override
    public int m_6643_() {
        return this.items.size();
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack itemstack : this.items) {
            if (!itemstack.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int pIndex) {
        // Only the upper bound is checked. An index at or past the size returns
        // ItemStack.f_41583_.
        return pIndex >= this.m_6643_() ? ItemStack.f_41583_ : this.items.get(pIndex);
    }

    @Override
    public ItemStack m_7407_(int pIndex, int pCount) {
        ItemStack itemstack = ContainerHelper.m_18969_(this.items, pIndex, pCount);
        if (!itemstack.m_41619_()) {
            this.menu.m_6199_(this);
        }
        return itemstack;
    }

    @Override
    public ItemStack m_8016_(int pIndex) {
        // Unlike m_7407_, this path never notifies the menu.
        return ContainerHelper.m_18966_(this.items, pIndex);
    }

    @Override
    public void m_6836_(int pIndex, ItemStack pStack) {
        this.items.set(pIndex, pStack);
        this.menu.m_6199_(this); // AQUI: notifica mudanca imediatamente
    }

    @Override
    public void m_6596_() {
        // Não faz nada aqui porque estamos notificando em m_6836_
    }

    @Override
    public boolean m_6542_(Player pPlayer) {
        return true;
    }

    @Override
    public void m_6211_() {
        // No menu notification follows this clear.
        this.items.clear();
    }

    @Override
    public void m_5809_(StackedContents pContents) {
        for (ItemStack itemstack : this.items) {
            pContents.m_36466_(itemstack);
        }
    }

    @Override
    public List m_280657_() {
        // Returns the live backing list, so changes made through it bypass menu notification.
        return this.getItems();
    }
}
