/*
 * Carries out a client request to craft on the reinforced table, with the work done on the server.
 * The requested count is clamped when the record is built, and handle then runs handleCraft once
 * per count on the main thread until an attempt fails. Each handleCraft lays the menu's six grid
 * items into a 3x3 layout and finds a REINFORCED_CRAFTING recipe. It then checks room in the
 * result slot, consumes ingredients, returns remainders to the grid or the player, adds the output
 * and sends a RecipeUnlockPacket. A full menu state broadcast follows only when at least one craft
 * succeeded.
 */
package com.drasarex.zandercore.network.packet;

import com.drasarex.zandercore.item.CompressedMoldItem;
import com.drasarex.zandercore.menu.ReinforcedCraftingMenu;
import com.drasarex.zandercore.network.ModNetworking;
import com.drasarex.zandercore.registry.ModRecipeTypes;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CraftReinforcedPacket(int craftCount) implements CustomPacketPayload {

    /**
     * The codec builds packets through this constructor, so received counts are clamped too and
     * always lie in 1..64: a sent 0 becomes 1, and 100 becomes 64.
     */
    public CraftReinforcedPacket {
        craftCount = Math.max(1, Math.min(64, craftCount));
    }

    public static final Type<CraftReinforcedPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("zandercore", "craft_reinforced"));

    public static final StreamCodec<ByteBuf, CraftReinforcedPacket> STREAM_CODEC =
            ByteBufCodecs.VAR_INT.map(CraftReinforcedPacket::new, CraftReinforcedPacket::craftCount);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CraftReinforcedPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The request does nothing unless the sender is a server player with a
            // ReinforcedCraftingMenu open and menu.ownsTableLock(player) is true.
            if (context.player() instanceof ServerPlayer player && player.containerMenu instanceof ReinforcedCraftingMenu menu) {
                if (!menu.ownsTableLock(player)) return;
                boolean crafted = false;
                // Stops at the first failed craft, so a request for 10 with only enough
                // ingredients for 3 performs 3 crafts.
                for (int i = 0; i < msg.craftCount(); i++) {
                    if (!handleCraft(player, menu)) break;
                    crafted = true;
                }
                // There is one broadcast after the loop rather than one per craft, and none at all
                // when the first attempt already failed.
                if (crafted) {
                    menu.broadcastFullState();
                }
            }
        });
    }

    private static boolean handleCraft(ServerPlayer player, ReinforcedCraftingMenu menu) {
        Container grid = menu.getCraftingGrid();
        
        // Map 6 grid slots to vanilla 3x3 indices:
        // 0 -> 1
        // 1, 2, 3 -> 3, 4, 5
        // 4, 5 -> 6, 8
        List<ItemStack> items = new ArrayList<>(9);
        for (int i = 0; i < 9; i++) {
            items.add(ItemStack.EMPTY);
        }
        items.set(1, menu.getGridItem(0));
        items.set(3, menu.getGridItem(1));
        items.set(4, menu.getGridItem(2));
        items.set(5, menu.getGridItem(3));
        items.set(6, menu.getGridItem(4));
        items.set(8, menu.getGridItem(5));
        
        // ofPositioned trims the 3x3 list to the bounding box of its non-empty stacks and records
        // the top and left offsets that the remainder loop needs.
        CraftingInput.Positioned positioned = CraftingInput.ofPositioned(3, 3, items);
        CraftingInput input = positioned.input();
        
        Optional<RecipeHolder<CraftingRecipe>> recipeOpt = player.level().getRecipeManager()
                .getRecipeFor(ModRecipeTypes.REINFORCED_CRAFTING.get(), input, player.level());

        if (recipeOpt.isEmpty()) return false;

        RecipeHolder<CraftingRecipe> holder = recipeOpt.get();
        CraftingRecipe recipe = holder.value();
        ItemStack result = recipe.assemble(input, player.level().registryAccess());
        
        if (result.isEmpty()) return false;

        ItemStack currentResultBeforeCraft = menu.getResultItem();
        // All checks run before anything is consumed, so a refusal leaves the grid untouched.
        // Unstackable outputs get a capacity of 64, while others use their own max. For example, a
        // max of 16 with 12 present and a result of 8 gives 20 > 16, so the craft is refused.
        int resultCapacity = result.getMaxStackSize() == 1 ? 64 : result.getMaxStackSize();
        if (!currentResultBeforeCraft.isEmpty()) {
            if (!ItemStack.isSameItemSameComponents(currentResultBeforeCraft, result)) {
                return false;
            }
            if (currentResultBeforeCraft.getCount() + result.getCount() > resultCapacity) {
                return false;
            }
        } else if (result.getCount() > resultCapacity) {
            return false;
        }

        // Collect remaining items before ingredients are consumed
        NonNullList<ItemStack> remainders = recipe.getRemainingItems(input);
        
        // Consume ingredients from grid
        for (int i = 0; i < grid.getContainerSize(); i++) {
            ItemStack stack = grid.getItem(i);
            if (!stack.isEmpty()) {
                // Mold items are worn down through consumeUse instead of losing one item, and
                // their slot is cleared only once the count reaches zero or below. Every other
                // non-empty grid slot loses one item per craft.
                if (stack.getItem() instanceof CompressedMoldItem mold) {
                    mold.consumeUse(stack);
                    if (stack.getCount() <= 0) grid.setItem(i, ItemStack.EMPTY);
                } else {
                    stack.shrink(1);
                    if (stack.isEmpty()) grid.setItem(i, ItemStack.EMPTY);
                }
            }
        }
        
        // Map vanilla remainders back to our 6 slots
        // Vanilla 3x3 mapping:
        // [0, 1, 2] -> (-, 0, -) in our 6 slots
        // [3, 4, 5] -> (1, 2, 3) in our 6 slots
        // [6, 7, 8] -> (4, -, 5) in our 6 slots
        int[] vanillaToGrid = {-1, 0, -1, 1, 2, 3, 4, -1, 5}; // mapping index 0-8 to 0-5 (-1 for no slot)
        for (int vi = 0; vi < remainders.size(); vi++) {
            ItemStack remainder = remainders.get(vi);
            if (!remainder.isEmpty()) {
                // vi counts row by row through the trimmed input, so it is shifted by the top and
                // left offsets back into 3x3 form before the lookup. For example, with only the
                // middle row filled, top is 1, left is 0 and width is 3, so vi 2 maps to 3x3 index
                // 5, which is grid slot 3.
                int gi = vanillaToGrid[(positioned.top() + vi / input.width()) * 3 + positioned.left() + vi % input.width()];
                if (gi == -1) {
                    // Try to put in player inventory
                    if (!player.getInventory().add(remainder)) {
                        player.drop(remainder, false);
                    }
                } else {
                    // An occupied slot takes the remainder only if it holds the same item with the
                    // same components; otherwise the remainder goes to the inventory, or is
                    // dropped when that is full.
                    ItemStack current = grid.getItem(gi);
                    if (current.isEmpty()) {
                        grid.setItem(gi, remainder);
                    } else {
                        // Try stacking or giving to player
                        if (ItemStack.isSameItemSameComponents(current, remainder)) {
                            current.grow(remainder.getCount());
                        } else {
                            if (!player.getInventory().add(remainder)) {
                                player.drop(remainder, false);
                            }
                        }
                    }
                }
            }
        }

        ItemStack currentResult = menu.getResultItem();
        if (currentResult.isEmpty()) {
            menu.setResultItem(result.copy());
        } else {
            currentResult.grow(result.getCount());
            menu.setResultItem(currentResult);
        }

        // Notify the client of the recipe used
        ModNetworking.sendToClient(new RecipeUnlockPacket(holder.id(), ResourceLocation.fromNamespaceAndPath("zandercore", "reinforced_crafting")), player);
        // A RecipeUnlockPacket goes out for every successful craft, so 5 crafts send 5.
        // slotsChanged runs after the grid and the result slot have both been updated.
        menu.slotsChanged(grid);
        
        return true;
    }
}
