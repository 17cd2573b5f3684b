// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * A player's items: indices 0-8 hotbar, 9-35 main, 36-39 armor (feet to head), 40 offhand.
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY;
    }

    /**
     * Adds the stack, merging into matching stacks first (selected slot, offhand, then in order)
     * and then into the first empty main slot. The argument keeps whatever did not fit; true only
     * when all of it went in.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before;
        do {
            before = stack.getCount();
            addResource(stack);
        } while (!stack.isEmpty() && stack.getCount() < before);
        return stack.getCount() < before;
    }

    /** Puts the stack back, merging then filling empty slots; what still does not fit is dropped. */
    public void placeItemBackInInventory(ItemStack stack) {
        while (!stack.isEmpty()) {
            int slot = getSlotWithRemainingSpace(stack);
            if (slot == -1) slot = getFreeSlot();
            if (slot == -1) {
                player.drop(stack, false);
                break;
            }
            if (addResource(slot, stack) == 0) break;
        }
    }

    private void addResource(ItemStack stack) {
        int slot = getSlotWithRemainingSpace(stack);
        if (slot == -1) slot = getFreeSlot();
        if (slot != -1) addResource(slot, stack);
    }

    /** Moves as much of the stack as fits into the slot; returns how many moved. */
    private int addResource(int slot, ItemStack stack) {
        ItemStack target = getItem(slot);
        if (target.isEmpty()) {
            int n = Math.min(stack.getCount(), getMaxStackSize(stack));
            setItem(slot, stack.copyWithCount(n));
            stack.shrink(n);
            return n;
        }
        int n = Math.min(stack.getCount(), getMaxStackSize(target) - target.getCount());
        if (n <= 0) return 0;
        target.grow(n);
        stack.shrink(n);
        setChanged();
        return n;
    }

    private boolean hasRemainingSpaceForItem(ItemStack destination, ItemStack stack) {
        return !destination.isEmpty()
                && ItemStack.isSameItemSameComponents(destination, stack)
                && destination.getMaxStackSize() > 1
                && destination.getCount() < getMaxStackSize(destination);
    }

    private int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getItem(selected), stack)) return selected;
        if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < items.size(); i++) {
            if (hasRemainingSpaceForItem(items.get(i), stack)) return i;
        }
        return -1;
    }

    private int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) return i;
        }
        return -1;
    }

    private List<ItemStack> compartment(int index) {
        if (index < INVENTORY_SIZE) return items;
        if (index < INVENTORY_SIZE + 4) return armor;
        return offhand;
    }

    private int localIndex(int index) {
        if (index < INVENTORY_SIZE) return index;
        if (index < INVENTORY_SIZE + 4) return index - INVENTORY_SIZE;
        return index - INVENTORY_SIZE - 4;
    }

    @Override
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public boolean isEmpty() {
        for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty()) return false;
        return true;
    }

    @Override
    public ItemStack getItem(int index) {
        if (index < 0 || index >= getContainerSize()) return ItemStack.EMPTY;
        return compartment(index).get(localIndex(index));
    }

    @Override
    public ItemStack removeItem(int index, int amount) {
        ItemStack stack = getItem(index);
        if (stack.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        int n = Math.min(amount, stack.getCount());
        ItemStack taken = stack.copyWithCount(n);
        stack.shrink(n);
        if (stack.isEmpty()) compartment(index).set(localIndex(index), ItemStack.EMPTY);
        setChanged();
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int index) {
        ItemStack stack = getItem(index);
        if (stack.isEmpty()) return ItemStack.EMPTY;
        compartment(index).set(localIndex(index), ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setItem(int index, ItemStack stack) {
        if (index < 0 || index >= getContainerSize()) return;
        compartment(index).set(localIndex(index), stack);
        setChanged();
    }

    @Override
    public void setChanged() {
    }

    @Override
    public void clearContent() {
        items.clear();
        armor.clear();
        offhand.clear();
        setChanged();
    }
}
