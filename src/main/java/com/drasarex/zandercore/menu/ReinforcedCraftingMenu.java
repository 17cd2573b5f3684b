/*
 * Serves a six-slot crafting screen bound to one reinforced crafting table, beside a display-only
 * mold slot, an output slot and the player's 36 inventory slots. Each of the three containers
 * reports changes through slotsChanged, and the mold and output are set through setPhantomItem and
 * setResultItem. Shift-clicks and plain clicks on the output hand out non-stackable results one at
 * a time, since the output can hold up to 64 of them. Closing returns grid and output items and
 * releases the player's lock on the table.
 */
package com.drasarex.zandercore.menu;

import com.drasarex.zandercore.blockentity.ReinforcedCraftingTableBlockEntity;
import com.drasarex.zandercore.registry.ModBlocks;
import com.drasarex.zandercore.registry.ModMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * 6-slot crafting grid + phantom mold slot + result slot.
 * Grid: 6 slots (indices 0–5).
 * Phantom mold slot: ghost of the locked mold, no item ever enters it.
 * Result slot: taken 1 at a time for non-stackable items.
 */
public class ReinforcedCraftingMenu extends AbstractContainerMenu {

    /**
     * Overriding setChanged routes content changes into the menu's slotsChanged hook, whether they
     * come through a slot or directly on the container.
     */
    private final Container craftingGrid = new SimpleContainer(6) {
        @Override public void setChanged() { super.setChanged(); slotsChanged(this); }
    };
    private final Container phantomSlotContainer = new SimpleContainer(1) {
        @Override public void setChanged() { super.setChanged(); slotsChanged(this); }
    };
    private final Container resultSlotContainer = new SimpleContainer(1) {
        @Override public void setChanged() { super.setChanged(); slotsChanged(this); }
        // Caps the output at 64 whatever the item's own limit, which lets non-stackable results
        // pile up here and is why the click handlers below split them.
        @Override public int getMaxStackSize() { return 64; }
        @Override public int getMaxStackSize(ItemStack stack) { return 64; }
    };

    /**
     * Pairs the level with the table position; every lookup of the table's block entity goes
     * through it.
     */
    private final ContainerLevelAccess access;
    private final Player player;

    /**
     * Both placing and taking are refused, so the mold shown here changes only through
     * setPhantomItem.
     */
    private static class PhantomSlot extends Slot {
        public PhantomSlot(Container container, int slot, int x, int y) { super(container, slot, x, y); }
        @Override public boolean mayPlace(ItemStack stack) { return false; }
        @Override public boolean mayPickup(Player player) { return false; }
    }

    private static class ResultSlot extends Slot {
        public ResultSlot(Container container, int slot, int x, int y) { super(container, slot, x, y); }
        @Override public boolean mayPlace(ItemStack stack) { return false; }
        @Override public int getMaxStackSize() { return 64; }
        @Override public int getMaxStackSize(ItemStack stack) { return 64; }
    }

    /**
     * The grid takes menu indices 0-5, the mold slot 6, this output 7, the main inventory 8-34 and
     * the hotbar 35-43.
     */
    public static final int RESULT_SLOT_INDEX = 7;

    /**
     * Client-side constructor: the table position arrives in the opening buffer and is read before
     * delegating.
     */
    public ReinforcedCraftingMenu(int id, Inventory playerInventory, FriendlyByteBuf buf) {
        this(id, playerInventory, buf.readBlockPos());
    }

    /**
     * Slots must be added in this order, because the add order fixes the indices that
     * RESULT_SLOT_INDEX and quickMoveStack rely on.
     */
    public ReinforcedCraftingMenu(int id, Inventory playerInventory, BlockPos tablePos) {
        super(ModMenuTypes.REINFORCED_CRAFTING.get(), id);
        this.player = playerInventory.player;
        this.access = ContainerLevelAccess.create(playerInventory.player.level(), tablePos);

        // Top slot and middle row
        this.addSlot(new Slot(craftingGrid, 0, 103, 30));
        this.addSlot(new Slot(craftingGrid, 1,  77, 56));
        this.addSlot(new Slot(craftingGrid, 2, 103, 56));
        this.addSlot(new Slot(craftingGrid, 3, 129, 56));

        // Bottom row
        this.addSlot(new Slot(craftingGrid, 4,  77, 82));
        this.addSlot(new Slot(craftingGrid, 5, 129, 82));

        // Phantom slot (locked mold, left of grid)
        this.addSlot(new PhantomSlot(phantomSlotContainer, 0, 14, 30));

        // Result slot (right of grid)
        this.addSlot(new ResultSlot(resultSlotContainer, 0, 186, 101));

        // Player main inventory
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Adding 9 skips the hotbar's inventory indices. Row 1, column 0 maps to inventory
                // index 18 at (28, 144).
                this.addSlot(new Slot(playerInventory, (row * 9 + col) + 9, 28 + col * 18, 126 + row * 18));
            }
        }
        // Player hotbar
        for (int col = 0; col < 9; col++) {
            // Hotbar inventory indices 0-8 become menu indices 35-43, in a row below the main
            // inventory.
            this.addSlot(new Slot(playerInventory, col, 28 + col * 18, 184));
        }
    }

    // ── Shift-click / quick-move ────────────────────────────────────────────────

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (slot == null || !slot.hasItem()) return ItemStack.EMPTY;

        ItemStack stackInSlot = slot.getItem();
        ItemStack result = stackInSlot.copy();

        // Grid to player: the end index 44 is exclusive, and reverse order fills the hotbar before
        // the main inventory.
        if (index < 6) {
            if (!this.moveItemStackTo(stackInSlot, 8, 44, true)) return ItemStack.EMPTY;

        } else if (index == RESULT_SLOT_INDEX) {
            // From a stack of 5 non-stackable results, a single item moves per shift-click,
            // leaving 4. The copy of the whole stack is returned.
            if (stackInSlot.getMaxStackSize() == 1) {
                ItemStack singleItem = stackInSlot.copyWithCount(1);
                if (!this.moveItemStackTo(singleItem, 8, 44, true)) return ItemStack.EMPTY;
                stackInSlot.shrink(1);
                if (stackInSlot.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
                else slot.setChanged();
                slot.onTake(player, singleItem);
                return result;
            } else {
                if (!this.moveItemStackTo(stackInSlot, 8, 44, true)) return ItemStack.EMPTY;
                // onQuickCraft receives the stack after and before the move, so the slot can react
                // to the amount taken.
                slot.onQuickCraft(stackInSlot, result);
            }
        } else {
            // Only index 6, the mold slot, reaches here below 8, and it moves nothing.
            if (index < 8) return ItemStack.EMPTY;
            if (!this.moveItemStackTo(stackInSlot, 0, 6, false)) return ItemStack.EMPTY;
        }

        if (stackInSlot.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        // An unchanged count means nothing moved, and EMPTY reports that to the caller.
        if (stackInSlot.getCount() == result.getCount()) return ItemStack.EMPTY;

        slot.onTake(player, stackInSlot);
        return result;
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Only a pickup, number-key swap or drop-all on an oversized non-stackable result is
        // intercepted. A count of 1 uses the normal click.
        if (slotId == RESULT_SLOT_INDEX && (clickType == ClickType.PICKUP || clickType == ClickType.SWAP
                || (clickType == ClickType.THROW && button == 1))) {
            Slot resultSlot = this.slots.get(RESULT_SLOT_INDEX);
            if (resultSlot.hasItem()
                    && resultSlot.getItem().getMaxStackSize() == 1
                    && resultSlot.getItem().getCount() > 1) {

                ItemStack inSlot = resultSlot.getItem();
                ItemStack carried = this.getCarried();

                // One item is lifted only onto an empty cursor by a pickup. Otherwise the click does
                // nothing, so the whole stack never reaches the cursor, the hotbar or the ground.
                if (carried.isEmpty() && clickType == ClickType.PICKUP) {
                    // With 3 results in the slot, a pickup leaves 2 there and puts 1 on the
                    // cursor.
                    ItemStack taken = inSlot.copyWithCount(1);
                    inSlot.shrink(1);
                    if (inSlot.isEmpty()) resultSlot.setByPlayer(ItemStack.EMPTY);
                    else resultSlot.setChanged();
                    this.setCarried(taken);
                }
                return;
            }
        }
        super.clicked(slotId, button, clickType, player);
    }

    // ── Lifecycle ───────────────────────────────────────────────────────────────

    @Override
    public void removed(Player player) {
        super.removed(player);
        this.access.execute((level, pos) -> {
            // clearContainer gives grid and output items back to the player, or drops them when
            // they cannot be returned.
            this.clearContainer(player, this.craftingGrid);
            this.clearContainer(player, this.resultSlotContainer);
            // The mold slot only holds a display copy, so it is wiped without giving anything
            // back.
            this.phantomSlotContainer.clearContent();
            // The lock lives on the server-side block entity, so it is released only there, keyed
            // by the closing player's UUID.
            if (!level.isClientSide()) {
                BlockEntity be = level.getBlockEntity(pos);
                if (be instanceof ReinforcedCraftingTableBlockEntity rcbe) {
                    rcbe.unlock(player.getUUID());
                }
            }
        });
    }

    public boolean ownsTableLock(Player player) {
        return this.access.evaluate((level, pos) -> {
            // The client cannot see the lock, so it passes here and leaves the real check to the
            // server.
            if (level.isClientSide()) return true;
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof ReinforcedCraftingTableBlockEntity rcbe) {
                return player.getUUID().equals(rcbe.getLockedBy());
            }
            return false;
        }, false);
    }

    @Override
    public boolean stillValid(Player player) {
        // Combining both checks closes the menu as soon as the player loses the lock, not only
        // when they move away or the block changes.
        return AbstractContainerMenu.stillValid(this.access, player, ModBlocks.REINFORCED_CRAFTING_TABLE.get())
                && ownsTableLock(player);
    }

    // ── Public accessors ────────────────────────────────────────────────────────

    public Container getCraftingGrid() { return this.craftingGrid; }
    public ItemStack getGridItem(int index) {
        // Indices outside 0-5 give an empty stack instead of an exception.
        return (index < 0 || index >= 6) ? ItemStack.EMPTY : this.craftingGrid.getItem(index);
    }

    public ItemStack getPhantomItem() { return this.phantomSlotContainer.getItem(0); }
    public void setPhantomItem(ItemStack stack) {
        // Stores a single-count copy, so the shown mold does not follow the size of the stack
        // passed in.
        this.phantomSlotContainer.setItem(0, stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1));
        this.slotsChanged(this.phantomSlotContainer);
    }

    public ItemStack getResultItem() { return this.resultSlotContainer.getItem(0); }
    public void setResultItem(ItemStack stack) {
        this.resultSlotContainer.setItem(0, stack);
        this.slotsChanged(this.resultSlotContainer);
    }

    /**
     * Removes grid items without returning them to the player, unlike closing the menu.
     */
    public void clearGrid() {
        this.craftingGrid.clearContent();
    }

    public boolean isForTable(BlockPos pos) {
        return this.access.evaluate((level, bePos) -> bePos.equals(pos), false);
    }

    public BlockPos getTablePos() {
        // A one-element array lets the lambda pass the position out; BlockPos.ZERO is returned if
        // the lambda never runs.
        BlockPos[] result = {BlockPos.ZERO};
        this.access.execute((level, pos) -> result[0] = pos);
        return result[0];
    }
}
