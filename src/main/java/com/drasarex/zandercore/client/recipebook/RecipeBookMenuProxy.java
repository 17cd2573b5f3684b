/*
 * Adapts another menu to the vanilla recipe-book menu type by wrapping it. The constructor builds
 * the proxy from the backing menu's own values, then points the proxy's slot-list fields at the
 * backing menu's lists. Each overridden method forwards to the backing menu. Recipe-book queries
 * call the backing menu's named methods, while container calls cast it back to
 * AbstractContainerMenu and call the same method there. The proxy keeps no state of its own
 * besides that one reference.
 */
package com.drasarex.zandercore.client.recipebook;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedContents;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.RecipeBookType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;

public class RecipeBookMenuProxy extends net.minecraft.world.inventory.RecipeBookMenu<CraftingContainer> {
    /**
     * The wrapped menu. Because the constructor casts to this RecipeBookMenu type, any menu passed
     * in must be one, or construction fails with a ClassCastException.
     */
    private final RecipeBookMenu<CraftingContainer> backing;

    public RecipeBookMenuProxy(AbstractContainerMenu backingMenu) {
        // Passes the backing menu's m_6772_() and f_38840_ values to the superclass constructor,
        // so the proxy is built with the same arguments as the menu it wraps.
        super(backingMenu.m_6772_(), backingMenu.f_38840_);
        this.backing = (RecipeBookMenu<CraftingContainer>) backingMenu;

        // Share the backing menu's slot lists so this proxy sees the same slots
        try {
            Field slotsField = AbstractContainerMenu.class.getDeclaredField("slots");
            slotsField.setAccessible(true);
            // The proxy's slots field now refers to the same list object as the backing menu's
            // f_38839_, so slots read or changed through either menu are the same slots.
            slotsField.set(this, backingMenu.f_38839_);

            Field lastSlotsField = AbstractContainerMenu.class.getDeclaredField("lastSlots");
            lastSlotsField.setAccessible(true);
            // Reads the backing instance's lastSlots value and stores it on this proxy, so both
            // menus track changes against one list.
            lastSlotsField.set(this, lastSlotsField.get(backingMenu));

            Field remoteSlotsField = AbstractContainerMenu.class.getDeclaredField("remoteSlots");
            remoteSlotsField.setAccessible(true);
            // remoteSlots is shared the same way, which leaves all three slot-related fields
            // pointing at the backing menu's lists.
            remoteSlotsField.set(this, remoteSlotsField.get(backingMenu));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // A renamed or missing field aborts construction with an unchecked exception instead
            // of returning a proxy that is only partly linked to the backing menu.
            throw new RuntimeException("Failed to initialize RecipeBookMenuProxy - reflection error", e);
        }
    }

    @Override
    public void m_5816_(StackedContents contents) {
        backing.fillCraftSlotsStackedContents(contents);
    }

    @Override
    public void m_6650_() {
        backing.clearCraftingContent();
    }

    @Override
    public boolean m_6032_(Recipe<? super CraftingContainer> recipe) {
        return backing.recipeMatches(recipe);
    }

    @Override
    public int m_6636_() {
        return backing.getResultSlotIndex();
    }

    @Override
    public int m_6635_() {
        return backing.getGridWidth();
    }

    @Override
    public int m_6656_() {
        return backing.getGridHeight();
    }

    @Override
    public int m_6653_() {
        return backing.getSize();
    }

    @Override
    public RecipeBookType m_5867_() {
        return backing.getRecipeBookType();
    }

    public boolean m_142157_(int slotIndex) {
        return backing.shouldMoveToInventory(slotIndex);
    }

    @Override
    public boolean m_6875_(Player player) {
        // From here on, every container call acts on the wrapped menu's state rather than on
        // anything held by the proxy.
        return ((AbstractContainerMenu) backing).m_6875_(player);
    }

    @Override
    public Slot m_38853_(int slotId) {
        return ((AbstractContainerMenu) backing).m_38853_(slotId);
    }

    @Override
    public void m_182406_(int slotId, int stateId, ItemStack stack) {
        ((AbstractContainerMenu) backing).m_182406_(slotId, stateId, stack);
    }

    @Override
    public void m_182410_(int stateId, List<ItemStack> items, ItemStack carried) {
        ((AbstractContainerMenu) backing).m_182410_(stateId, items, carried);
    }

    @Override
    public void m_6877_(Player player) {
        ((AbstractContainerMenu) backing).m_6877_(player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ((AbstractContainerMenu) backing).m_7648_(player, index);
    }

    @Override
    public NonNullList<ItemStack> m_38927_() {
        return ((AbstractContainerMenu) backing).m_38927_();
    }
}
