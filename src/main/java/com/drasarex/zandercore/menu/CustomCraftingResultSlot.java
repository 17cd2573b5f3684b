package com.drasarex.zandercore.menu;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.ForgeEventFactory;

/**
 * Result slot that shows its own copied stack instead of the container contents. It never accepts
 * placed stacks.
 */
public class CustomCraftingResultSlot extends Slot {
    private final Player player;
    private final CraftingContainer craftSlots;
    private ItemStack displayItem = ItemStack.f_41583_; // Item virtual para mostrar

    private int removeCount;

    public CustomCraftingResultSlot(Player pPlayer, CraftingContainer pCraftSlots, Container pContainer, int pSlot, int pX, int pY) {
        super(pContainer, pSlot, pX, pY);
        this.player = pPlayer;
        this.craftSlots = pCraftSlots;
    }

    // Define item visual
    public void setDisplayItem(ItemStack pStack) {
        this.displayItem = pStack.m_41777_(); // Copia para não usar a mesma referência
    }

    // Limpa item virtual
    public void clearDisplayItem() {
        this.displayItem = ItemStack.f_41583_;
    }

    // IMPORTANTE: retorna o item visual, não o container real
    @Override
    public ItemStack m_7993_() {
        return displayItem;
    }

    @Override
    public boolean m_6657_() {
        return !this.displayItem.m_41619_();
    }

    @Override
    public boolean m_5857_(ItemStack pStack) {
        return false;
    }

    @Override
    public ItemStack m_6201_(int pAmount) {
        if (this.m_6657_()) {
            // Adds the smaller of pAmount and the shown stack's m_41613_. For example, asking 64
            // while 3 are shown adds 3.
            this.removeCount += Math.min(pAmount, this.m_7993_().m_41613_());
        }

        // The actual removal still goes to the backing container at this slot's index. The shown
        // copy only affects the count.
        ItemStack itemstack = this.f_40218_.m_7407_(this.m_150661_(), pAmount);
        if (!itemstack.m_41619_()) {
            // Limpa o display item IMEDIATAMENTE após remover do container
            this.displayItem = ItemStack.f_41583_;
        }
        return itemstack;
    }

    @Override
    public void m_40234_(ItemStack pOldStack, ItemStack pNewStack) {
        // Only growth counts: old 2 and new 5 adds 3. Equal or smaller does nothing.
        int i = pNewStack.m_41613_() - pOldStack.m_41613_();
        if (i > 0) {
            this.m_7169_(pNewStack, i);
        }
    }

    protected void m_7169_(ItemStack pStack, int pAmount) {
        this.removeCount += pAmount;
        this.m_5845_(pStack);
    }

    protected void m_5845_(ItemStack pStack) {
        // m_41678_ and the crafting event fire once per batch. The counter is reset even when
        // nothing was counted.
        if (this.removeCount > 0) {
            pStack.m_41678_(this.player.m_9236_(), this.player, this.removeCount);
            ForgeEventFactory.firePlayerCraftingEvent(this.player, pStack, this.craftSlots);
        }
        this.removeCount = 0;
    }

    @Override
    public void m_142406_(Player pPlayer, ItemStack pStack) {
        this.m_5845_(pStack);
    }
}
