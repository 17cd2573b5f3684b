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
     * Adds the stack, first onto stacks of the same item with room (the selected slot, the offhand,
     * then the main slots in order), then into empty main slots. The argument keeps whatever did
     * not fit; true only when all of it went in.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        moveIn(stack);
        return stack.isEmpty();
    }

    /** Puts the stack back as add does; what still does not fit is dropped. */
    public void placeItemBackInInventory(ItemStack stack) {
        // The game's version also sends a slot update to a server player for each slot it fills;
        // this stub moves the items without sending anything.
        moveIn(stack);
        if (!stack.isEmpty()) player.drop(stack, false);
    }

    /** Moves as much of the stack in as there is room for; the stack keeps the rest. */
    private void moveIn(ItemStack stack) {
        while (!stack.isEmpty()) {
            int slot = slotWithRoomFor(stack);
            if (slot == -1) slot = firstEmptyMainSlot();
            if (slot == -1) return;
            ItemStack target = getItem(slot);
            if (target.isEmpty()) {
                int moved = Math.min(stack.getCount(), getMaxStackSize(stack));
                setItem(slot, stack.copyWithCount(moved));
                stack.shrink(moved);
            } else {
                int moved = Math.min(stack.getCount(), getMaxStackSize(target) - target.getCount());
                target.grow(moved);
                stack.shrink(moved);
                setChanged();
            }
        }
    }

    private int firstEmptyMainSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) return i;
        }
        return -1;
    }

    private int slotWithRoomFor(ItemStack stack) {
        if (hasRoomFor(getSelected(), stack)) return selected;
        if (hasRoomFor(offhand.get(0), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < items.size(); i++) {
            if (hasRoomFor(items.get(i), stack)) return i;
        }
        return -1;
    }

    private boolean hasRoomFor(ItemStack target, ItemStack stack) {
        return !target.isEmpty() && ItemStack.isSameItemSameComponents(target, stack) && target.getCount() < getMaxStackSize(target);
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
