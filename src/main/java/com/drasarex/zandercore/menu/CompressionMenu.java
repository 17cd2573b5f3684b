package com.drasarex.zandercore.menu;

import com.drasarex.zandercore.blockentity.CompressionTableBlockEntity;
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
 * The order of addSlot calls in the constructor fixes the slot indices. RESULT_SLOT_INDEX and
 * every quick-move range depend on that order.
 */
public class CompressionMenu extends AbstractContainerMenu {

    // ── Containers ──────────────────────────────────────────────

    /** 7-slot crafting grid. */
    private final Container craftingGrid = new SimpleContainer(7) {
        // Forwarding every change to slotsChanged lets the menu react to any grid edit, including
        // edits made through slots.
        @Override
        public void setChanged() {
            super.setChanged();
            slotsChanged(this);
        }
    };

    private final Container phantomSlotContainer = new SimpleContainer(1) {
        @Override
        public void setChanged() {
            super.setChanged();
            slotsChanged(this);
        }
    };

    private final Container resultSlotContainer = new SimpleContainer(1) {
        @Override
        public void setChanged() {
            super.setChanged();
            slotsChanged(this);
        }

        // Capped at 64 per stack whatever the item, so the result can hold several non-stackable
        // items. clicked and quickMoveStack hand those out one at a time.
        @Override public int getMaxStackSize() { return 64; }
        @Override public int getMaxStackSize(ItemStack stack) { return 64; }
    };

    private final ContainerLevelAccess access;
    private final Player player;
    public static final int RESULT_SLOT_INDEX = 8;
    /** Cells (row*3+col) of a 3x3 recipe that the grid has: 3 and 5 have no slot. */
    public static final int[] RECIPE_CELLS = {0, 1, 2, 4, 6, 7, 8};

    // ── Slot classes ────────────────────────────────────────────

    private static class PhantomSlot extends Slot {
        public PhantomSlot(Container container, int slot, int x, int y) { super(container, slot, x, y); }
        @Override public boolean mayPlace(ItemStack stack) { return false; }
        @Override public boolean mayPickup(Player player) { return false; }
    }

    private static class ResultSlot extends Slot {
        public ResultSlot(Container container, int slot, int x, int y) { super(container, slot, x, y); }
        @Override public boolean mayPlace(ItemStack stack) { return false; }
        /**
         * Overrides the per-item limit so non-stackable results can still pile up here.
         */
        @Override public int getMaxStackSize() { return 64; }
        @Override public int getMaxStackSize(ItemStack stack) { return 64; }
    }

    // ── Constructors ────────────────────────────────────────────

    public CompressionMenu(int id, Inventory playerInventory, FriendlyByteBuf buf) {
        this(id, playerInventory, buf.readBlockPos());
    }

    /**
     * Slot indices:
     *   0-6  : crafting grid
     *   7    : phantom slot (locked mold — ghost item)
     *   8    : result slot
     *   9-35 : player main inventory (27 slots)
     *   36-44: player hotbar (9 slots)
     */

    public CompressionMenu(int id, Inventory playerInventory, BlockPos tablePos) {
        super(ModMenuTypes.COMPRESSION.get(), id);
        this.player = playerInventory.player;
        this.access = ContainerLevelAccess.create(playerInventory.player.level(), tablePos);

        // Upper grid slots
        this.addSlot(new Slot(craftingGrid, 0, 77,  41));
        this.addSlot(new Slot(craftingGrid, 1, 103, 30));
        this.addSlot(new Slot(craftingGrid, 2, 129, 41));

        // Centre and lower grid slots
        this.addSlot(new Slot(craftingGrid, 3, 103, 56));
        this.addSlot(new Slot(craftingGrid, 4,  77, 71));
        this.addSlot(new Slot(craftingGrid, 5, 103, 82));
        this.addSlot(new Slot(craftingGrid, 6, 129, 71));

        // Phantom slot (locked mold, left of grid)
        this.addSlot(new PhantomSlot(phantomSlotContainer, 0, 14, 30));

        // Result slot (right of grid)
        this.addSlot(new ResultSlot(resultSlotContainer, 0, 186, 102));

        // Player main inventory
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9–35 (main storage) become menu slots 9–35.
                this.addSlot(new Slot(playerInventory, (row * 9 + col) + 9, 28 + col * 18, 126 + row * 18));
            }
        }
        // Player hotbar
        for (int col = 0; col < 9; col++) {
            // Inventory indices 0–8 (hotbar) become menu slots 36–44.
            this.addSlot(new Slot(playerInventory, col, 28 + col * 18, 184));
        }
    }

    // ── Shift-click / quick-move ────────────────────────────────

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (slot == null || !slot.hasItem()) return ItemStack.EMPTY;

        ItemStack stackInSlot = slot.getItem();
        ItemStack result = stackInSlot.copy();

        // Grid items go to menu slots 9–44 (the end bound is exclusive), filling from the hotbar
        // end first.
        if (index < 7) {
            // Crafting grid slots → player inventory
            if (!this.moveItemStackTo(stackInSlot, 9, 45, true)) return ItemStack.EMPTY;

        } else if (index == RESULT_SLOT_INDEX) {
            // A non-stackable result moves one item per call. Returning the untouched copy rather
            // than EMPTY reports the move as done even when more remain.
            if (stackInSlot.getMaxStackSize() == 1) {
                // Non-stackable result: move only 1 at a time
                ItemStack singleItem = stackInSlot.copyWithCount(1);
                // If the inventory has no room, the result slot is left unchanged.
                if (!this.moveItemStackTo(singleItem, 9, 45, true)) return ItemStack.EMPTY;
                stackInSlot.shrink(1);
                if (stackInSlot.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
                else slot.setChanged();
                slot.onTake(player, singleItem);
                return result;
            } else {
                // Stackable result: merge directly into player inventory
                if (!this.moveItemStackTo(stackInSlot, 9, 45, true)) return ItemStack.EMPTY;
                // Passes the amount moved (copy count minus what remains) to the result slot.
                slot.onQuickCraft(stackInSlot, result);
            }
        } else {
            // Player inventory → crafting grid (0-6)
            if (index < 9) return ItemStack.EMPTY; // can't shift-click phantom slot
            if (!this.moveItemStackTo(stackInSlot, 0, 7, false)) return ItemStack.EMPTY;
        }

        if (stackInSlot.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        // Equal counts mean nothing moved, so EMPTY reports no progress.
        if (stackInSlot.getCount() == result.getCount()) return ItemStack.EMPTY;

        slot.onTake(player, stackInSlot);
        return result;
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // A plain pickup, number-key swap or drop-all on a result holding more than one
        // non-stackable item is handled here. A count of 1 takes the normal click path.
        if (slotId == RESULT_SLOT_INDEX && (clickType == ClickType.PICKUP || clickType == ClickType.SWAP
                || (clickType == ClickType.THROW && button == 1))) {
            Slot resultSlot = this.slots.get(RESULT_SLOT_INDEX);
            if (resultSlot.hasItem() &&
                    resultSlot.getItem().getMaxStackSize() == 1 &&
                    resultSlot.getItem().getCount() > 1) {

                ItemStack inSlot = resultSlot.getItem();
                // With an empty cursor, a pickup lifts one item. Anything else does nothing,
                // because default handling would move the whole oversized stack.
                ItemStack carried = this.getCarried();

                if (carried.isEmpty() && clickType == ClickType.PICKUP) {
                    // Take exactly 1 item one-by-one
                    ItemStack taken = inSlot.copyWithCount(1);
                    inSlot.shrink(1);
                    if (inSlot.isEmpty()) resultSlot.setByPlayer(ItemStack.EMPTY);
                    else resultSlot.setChanged();
                    this.setCarried(taken);
                }
                // Always return — do NOT let super swap with cursor item
                return;
            }
        }
        super.clicked(slotId, button, clickType, player);
    }

    // ── Lifecycle ───────────────────────────────────────────────

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Grid and result contents are handed back to the player. The phantom is only cleared,
        // because it holds a ghost copy and returning it would create an item.
        this.access.execute((level, pos) -> {
            this.clearContainer(player, this.craftingGrid);
            this.clearContainer(player, this.resultSlotContainer);
            this.phantomSlotContainer.clearContent();
            // Release the lock held by this player.
            if (!level.isClientSide()) {
                // The lock lives on the server block entity, so only the server releases it.
                BlockEntity be = level.getBlockEntity(pos);
                if (be instanceof CompressionTableBlockEntity ctbe) {
                    ctbe.unlock(player.getUUID());
                }
            }
        });
    }

    /** Returns true if this player holds the table's lock. */
    public boolean ownsTableLock(Player player) {
        // The client cannot see the lock, so it always passes. On the server the check fails for a
        // missing or different block entity, or a lock held by someone else or by nobody.
        return this.access.evaluate((level, pos) -> {
            if (level.isClientSide()) return true; // client always passes
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof CompressionTableBlockEntity ctbe) {
                return player.getUUID().equals(ctbe.getLockedBy());
            }
            return false;
        }, false);
    }

    @Override
    public boolean stillValid(Player player) {
        // Losing the lock closes the menu, just as moving away or removing the block does.
        return AbstractContainerMenu.stillValid(this.access, player, ModBlocks.COMPRESSION_TABLE.get())
                && ownsTableLock(player);
    }

    // ── Public accessors ────────────────────────────────────────

    public Container getCraftingGrid() { return this.craftingGrid; }
    public ItemStack getGridItem(int index) {
        // Indices outside 0–6 yield EMPTY instead of throwing.
        return (index < 0 || index >= 7) ? ItemStack.EMPTY : this.craftingGrid.getItem(index);
    }

    public ItemStack getPhantomItem() { return this.phantomSlotContainer.getItem(0); }
    public void setPhantomItem(ItemStack stack) {
        // Stores a single-item copy, so the ghost never shares the caller's stack or count.
        this.phantomSlotContainer.setItem(0, stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1));
        this.slotsChanged(this.phantomSlotContainer);
    }

    public ItemStack getResultItem() { return this.resultSlotContainer.getItem(0); }
    public void setResultItem(ItemStack stack) {
        this.resultSlotContainer.setItem(0, stack);
        this.slotsChanged(this.resultSlotContainer);
    }

    /** Clear grid slots without touching player inventory or carried item. */
    public void clearGrid() {
        // Grid items are discarded, so callers must already have used or moved them.
        this.craftingGrid.clearContent();
    }

    /** Returns true if this menu is bound to the block at the given position. */
    public boolean isForTable(BlockPos pos) {
        // Defaults to false when the access carries no position.
        return this.access.evaluate((level, bePos) -> bePos.equals(pos), false);
    }

    /** Returns the block position this menu was opened for. */
    public BlockPos getTablePos() {
        // The array lets the lambda write a result. BlockPos.ZERO is returned if the access never
        // runs the callback.
        BlockPos[] result = {BlockPos.ZERO};
        this.access.execute((level, pos) -> result[0] = pos);
        return result[0];
    }
}
