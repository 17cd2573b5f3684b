// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

/**
 * The game's anvil, as far as NeoForge's AnvilUpdateEvent reaches it: slots 0 (left) and 1
 * (right) and the result slot 2. When an input changes the event is posted, and an output a
 * listener set becomes the result with its cost and material cost. The anvil's own combining,
 * renaming and taking of the result are not played: without such an output the result is empty.
 */
public class AnvilMenu extends AbstractContainerMenu {
    private final Container inputSlots = new SimpleContainer(2) {
        @Override
        public void setChanged() {
            super.setChanged();
            slotsChanged(this);
        }
    };
    private final Container resultSlots = new SimpleContainer(1);
    private final DataSlot cost = DataSlot.standalone();
    private int repairItemCountCost;

    public AnvilMenu(int containerId, Inventory playerInventory) {
        super(null, containerId);
        addSlot(new Slot(inputSlots, 0, 27, 47));
        addSlot(new Slot(inputSlots, 1, 76, 47));
        addSlot(new Slot(resultSlots, 0, 134, 47) {
            @Override
            public boolean mayPlace(ItemStack stack) { return false; }
        });
    }

    @Override
    public void slotsChanged(Container container) {
        if (container == inputSlots) createResult();
        super.slotsChanged(container);
    }

    /** Posts AnvilUpdateEvent for the two inputs and takes the output it was given, if any. */
    public void createResult() {
        ItemStack left = inputSlots.getItem(0);
        cost.set(0);
        repairItemCountCost = 0;
        resultSlots.setItem(0, ItemStack.EMPTY);
        if (left.isEmpty()) return;
        AnvilUpdateEvent event = NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(left, inputSlots.getItem(1), 0));
        if (event.isCanceled() || event.getOutput().isEmpty()) return;
        resultSlots.setItem(0, event.getOutput());
        cost.set((int) event.getCost());
        repairItemCountCost = event.getMaterialCost();
    }

    /** The level cost of the result. */
    public int getCost() {
        return cost.get();
    }

    /** Host hook: how many items of the right input taking the result would use. */
    public int getRepairItemCountCost() {
        return repairItemCountCost;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
