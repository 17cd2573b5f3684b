// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * A menu on one side: slots over containers, the stack carried on the cursor, clicks and quick
 * moves. The server's menu copies its changes into the client's (remoteMenu), which stands in for
 * the game's slot packets.
 */
public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    @Nullable
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    private ItemStack remoteCarried = ItemStack.EMPTY;
    /** Host link: the other side's menu of the same id (set on the server's menu by openMenu). */
    @Nullable
    public AbstractContainerMenu remoteMenu;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { this.carried = stack; }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** True while the block at the access still is the block and the player is within reach. */
    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block) && player.canInteractWithBlock(pos, 4.0), true);
    }

    /** A container's contents changed; the game then sends what changed. */
    public void slotsChanged(Container container) {
        broadcastChanges();
    }

    /** Copies each slot and the carried stack that changed since the last send into remoteMenu. */
    public void broadcastChanges() {
        if (remoteMenu == null) return;
        for (int i = 0; i < slots.size(); i++) {
            ItemStack current = slots.get(i).getItem();
            if (!sameStack(lastSlots.get(i), current)) sendSlot(i, current);
        }
        if (!sameStack(remoteCarried, carried)) sendCarried();
    }

    /** Copies every slot and the carried stack into remoteMenu. */
    public void broadcastFullState() {
        if (remoteMenu == null) return;
        for (int i = 0; i < slots.size(); i++) sendSlot(i, slots.get(i).getItem());
        sendCarried();
    }

    private void sendSlot(int index, ItemStack stack) {
        lastSlots.set(index, stack.copy());
        if (index < remoteMenu.slots.size()) remoteMenu.slots.get(index).set(stack.copy());
    }

    private void sendCarried() {
        remoteCarried = carried.copy();
        remoteMenu.setCarried(carried.copy());
    }

    private static boolean sameStack(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return a.getCount() == b.getCount() && ItemStack.isSameItemSameComponents(a, b);
    }

    /**
     * A click on a slot. PICKUP: button 0 takes or places the whole stack, button 1 half or one;
     * outside the window it drops the carried stack (all or one). QUICK_MOVE repeats quickMoveStack
     * while it keeps moving the same item. SWAP moves the stack into an empty hotbar slot. Other click
     * types are not played.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (clickType == ClickType.PICKUP && (button == 0 || button == 1)) {
            if (slotId == SLOT_CLICKED_OUTSIDE) {
                if (!carried.isEmpty()) {
                    if (button == 0) {
                        player.drop(carried, true);
                        setCarried(ItemStack.EMPTY);
                    } else {
                        ItemStack one = carried.copyWithCount(1);
                        carried.shrink(1);
                        player.drop(one, true);
                    }
                }
                return;
            }
            if (slotId < 0 || slotId >= slots.size()) return;
            pickup(slots.get(slotId), button, player);
        } else if (clickType == ClickType.QUICK_MOVE && (button == 0 || button == 1)) {
            if (slotId < 0 || slotId >= slots.size()) return;
            Slot slot = slots.get(slotId);
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
        } else if (clickType == ClickType.SWAP && slotId >= 0 && slotId < slots.size()) {
            // A number key moves the slot's stack into that empty hotbar slot.
            Slot slot = slots.get(slotId);
            ItemStack inSlot = slot.getItem();
            if (player.getInventory().getItem(button).isEmpty() && slot.mayPickup(player)) {
                player.getInventory().setItem(button, inSlot);
                slot.setByPlayer(ItemStack.EMPTY);
                slot.onTake(player, inSlot);
            }
        }
    }

    private void pickup(Slot slot, int button, Player player) {
        ItemStack inSlot = slot.getItem();
        ItemStack held = getCarried();
        if (inSlot.isEmpty()) {
            if (!held.isEmpty()) {
                setCarried(slot.safeInsert(held, button == 0 ? held.getCount() : 1));
            }
        } else if (slot.mayPickup(player)) {
            if (held.isEmpty()) {
                int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                slot.tryRemove(amount, Integer.MAX_VALUE, player).ifPresent(taken -> {
                    setCarried(taken);
                    slot.onTake(player, taken);
                });
            } else if (slot.mayPlace(held)) {
                if (ItemStack.isSameItemSameComponents(inSlot, held)) {
                    setCarried(slot.safeInsert(held, button == 0 ? held.getCount() : 1));
                } else if (held.getCount() <= slot.getMaxStackSize(held)) {
                    slot.setByPlayer(held);
                    setCarried(inSlot);
                }
            } else if (ItemStack.isSameItemSameComponents(inSlot, held)) {
                slot.tryRemove(inSlot.getCount(), held.getMaxStackSize() - held.getCount(), player).ifPresent(taken -> {
                    held.grow(taken.getCount());
                    slot.onTake(player, taken);
                });
            }
        }
        slot.setChanged();
    }

    /**
     * Merges the stack into slots [start, end) (backwards when reverse): first into matching
     * stacks, then into one empty slot that accepts it. Returns true when anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.getMaxStackSize() > 1) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack target = slot.getItem();
                if (target.isEmpty() || !ItemStack.isSameItemSameComponents(stack, target)) continue;
                int max = slot.getMaxStackSize(target);
                int total = target.getCount() + stack.getCount();
                if (total <= max) {
                    stack.setCount(0);
                    target.setCount(total);
                    slot.setChanged();
                    moved = true;
                } else if (target.getCount() < max) {
                    stack.shrink(max - target.getCount());
                    target.setCount(max);
                    slot.setChanged();
                    moved = true;
                }
            }
        }
        if (!stack.isEmpty()) {
            for (int n = 0; n < end - start; n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                if (!slot.getItem().isEmpty() || !slot.mayPlace(stack)) continue;
                int max = slot.getMaxStackSize(stack);
                int count = Math.min(stack.getCount(), max);
                slot.setByPlayer(stack.copyWithCount(count));
                stack.shrink(count);
                slot.setChanged();
                moved = true;
                break;
            }
        }
        return moved;
    }

    /** The menu closes: the server puts the carried stack back into the player's inventory. */
    public void removed(Player player) {
        if (player instanceof ServerPlayer serverPlayer && !carried.isEmpty()) {
            if (serverPlayer.hasDisconnected()) {
                player.drop(carried, false);
            } else {
                player.getInventory().placeItemBackInInventory(carried);
            }
            setCarried(ItemStack.EMPTY);
        }
    }

    /**
     * Empties the container into the player: on the server back into the inventory (or dropped
     * when the player has left); on the client nothing moves, as the server does it.
     */
    protected void clearContainer(Player player, Container container) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.removeItemNoUpdate(i);
            if (serverPlayer.hasDisconnected()) {
                player.drop(stack, false);
            } else {
                player.getInventory().placeItemBackInInventory(stack);
            }
        }
    }
}
