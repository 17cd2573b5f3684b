package com.drasarex.zandercore.menu;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.EventHooks;

/**
 * Result slot that shows its own copied stack instead of the container contents. It never accepts
 * placed stacks.
 */
public class CustomCraftingResultSlot extends Slot {
    private final Player player;
    private final CraftingContainer craftSlots;
    private ItemStack displayItem = ItemStack.EMPTY; // Item virtual para mostrar

    private int removeCount;

    public CustomCraftingResultSlot(Player pPlayer, CraftingContainer pCraftSlots, Container pContainer, int pSlot, int pX, int pY) {
        super(pContainer, pSlot, pX, pY);
        this.player = pPlayer;
        this.craftSlots = pCraftSlots;
    }

    // Define item visual
    public void setDisplayItem(ItemStack pStack) {
        this.displayItem = pStack.copy(); // Copia para não usar a mesma referência
    }

    // Limpa item virtual
    public void clearDisplayItem() {
        this.displayItem = ItemStack.EMPTY;
    }

    // IMPORTANTE: retorna o item visual, não o container real
    @Override
    public ItemStack getItem() {
        return displayItem;
    }

    @Override
    public boolean hasItem() {
        return !this.displayItem.isEmpty();
    }

    @Override
    public boolean mayPlace(ItemStack pStack) {
        return false;
    }

    @Override
    public ItemStack remove(int pAmount) {
        if (this.hasItem()) {
            // Adds the smaller of pAmount and the shown stack's getCount. For example, asking 64
            // while 3 are shown adds 3.
            this.removeCount += Math.min(pAmount, this.getItem().getCount());
        }

        // The actual removal still goes to the backing container at this slot's index. The shown
        // copy only affects the count.
        ItemStack itemstack = this.container.removeItem(this.getContainerSlot(), pAmount);
        if (!itemstack.isEmpty()) {
            // Limpa o display item IMEDIATAMENTE após remover do container
            this.displayItem = ItemStack.EMPTY;
        }
        return itemstack;
    }

    @Override
    public void onQuickCraft(ItemStack pOldStack, ItemStack pNewStack) {
        // Only growth counts: old 2 and new 5 adds 3. Equal or smaller does nothing.
        int i = pNewStack.getCount() - pOldStack.getCount();
        if (i > 0) {
            this.onQuickCraft(pNewStack, i);
        }
    }

    protected void onQuickCraft(ItemStack pStack, int pAmount) {
        this.removeCount += pAmount;
        this.checkTakeAchievements(pStack);
    }

    protected void checkTakeAchievements(ItemStack pStack) {
        // onCraftedBy and the crafting event fire once per batch. The counter is reset even when
        // nothing was counted.
        if (this.removeCount > 0) {
            pStack.onCraftedBy(this.player.level(), this.player, this.removeCount);
            EventHooks.firePlayerCraftingEvent(this.player, pStack, this.craftSlots);
        }
        this.removeCount = 0;
    }

    @Override
    public void onTake(Player pPlayer, ItemStack pStack) {
        this.checkTakeAchievements(pStack);
    }
}
