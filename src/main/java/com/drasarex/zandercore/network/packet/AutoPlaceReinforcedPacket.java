/*
 * Handles a client request to fill the reinforced crafting grid on the server for a chosen result
 * item. The handler finds the first reinforced recipe that makes that item and lays its
 * ingredients on a 3x3 layout where positions 0, 2 and 7 are unused. The other six positions map
 * onto the menu's six grid slots. It empties the grid back to the player and groups slots whose
 * ingredients share an item. Each group is filled only when the inventory covers the whole group,
 * and molds must have enough uses left for the requested count.
 */
package com.drasarex.zandercore.network.packet;

import com.drasarex.zandercore.item.CompressedMoldItem;
import com.drasarex.zandercore.menu.ReinforcedCraftingMenu;
import com.drasarex.zandercore.registry.ModRecipeTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * phantomItem names the wanted result by item only, and recipeCount is how many crafts each slot
 * is stocked for.
 */
public record AutoPlaceReinforcedPacket(ItemStack phantomItem, int recipeCount) implements CustomPacketPayload {
    public static final Type<AutoPlaceReinforcedPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("zandercore", "auto_place_reinforced"));

    /**
     * Writes the stack, then the count as a variable-length int, and decodes them in the same
     * order into the constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AutoPlaceReinforcedPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ItemStack.STREAM_CODEC, AutoPlaceReinforcedPacket::phantomItem,
                    ByteBufCodecs.VAR_INT,  AutoPlaceReinforcedPacket::recipeCount,
                    AutoPlaceReinforcedPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(AutoPlaceReinforcedPacket msg, IPayloadContext context) {
        // Work runs on the server thread, and the request is ignored unless a server player has
        // the reinforced menu open.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            if (!(player.containerMenu instanceof ReinforcedCraftingMenu menu)) return;
            handleAutoPlace(player, menu, msg.phantomItem(), msg.recipeCount());
        });
    }

    private static void handleAutoPlace(
            ServerPlayer player, ReinforcedCraftingMenu menu,
            ItemStack phantomItem, int recipeCount
    ) {

        CraftingRecipe recipe = findRecipeForResult(player, phantomItem);
        if (recipe == null) return;

        Ingredient[] grid3x3 = expandIngredientsToGrid(recipe);
        // A shaped recipe that cannot avoid the unused corners gives null, and then nothing
        // changes, not even the grid.
        if (grid3x3 == null) return;

        // The index is a 3x3 position and the value is a grid slot: positions 1, 3, 4, 5, 6 and 8
        // become slots 0 to 5, and 0, 2 and 7 map to -1.
        int[] vanillaToGridSlot = {-1, 0, -1, 1, 2, 3, 4, -1, 5};

        Container grid    = menu.getCraftingGrid();

        Inventory playerInv = player.getInventory();

        Map<Integer, Ingredient> slotIngredient = new HashMap<>();
        for (int i = 0; i < 9; i++) {
            int gs = vanillaToGridSlot[i];
            if (gs == -1) continue;
            Ingredient ing = grid3x3[i];
            if (ing == null || ing.isEmpty()) continue;
            slotIngredient.put(gs, ing);
        }

        // Grid contents go back to the inventory, or are dropped by the player when it is full.
        // This happens before anything is counted, so those items can be reused for the new
        // layout.
        for (int gs = 0; gs < 6; gs++) {
            ItemStack current = grid.getItem(gs);
            if (!current.isEmpty()) {
                if (!playerInv.add(current)) player.drop(current, false);
                grid.setItem(gs, ItemStack.EMPTY);
            }
        }

        // Keys are the first slot of each group. Slots that share an item are checked together, so
        // the same stock is not counted once for each slot.
        Map<Integer, List<Integer>> representativeToSlots = new HashMap<>();

        for (int gs = 0; gs <= 5; gs++) {
            Ingredient ing = slotIngredient.get(gs);
            if (ing == null) continue;

            Integer representative = null;
            // A slot joins the first group found whose key slot's ingredient shares any item with
            // its own; otherwise it starts a new group.
            for (Map.Entry<Integer, List<Integer>> entry : representativeToSlots.entrySet()) {
                Ingredient rep = slotIngredient.get(entry.getKey());
                if (ingredientsMatch(rep, ing)) {
                    representative = entry.getKey();
                    break;
                }
            }

            if (representative == null) {
                List<Integer> group = new ArrayList<>();
                group.add(gs);
                representativeToSlots.put(gs, group);
            } else {
                representativeToSlots.get(representative).add(gs);
            }
        }

        for (Map.Entry<Integer, List<Integer>> entry : representativeToSlots.entrySet()) {
            int repSlot = entry.getKey();
            List<Integer> slots = entry.getValue();
            Ingredient ing = slotIngredient.get(repSlot);

            if (isCompressedMoldIngredient(ing)) {
                // Each mold must have at least this many uses left, and never fewer than one, so a
                // count of 0 still asks for one use.
                int requiredUses = Math.max(1, recipeCount);

                // Verificar que haya suficientes moldes con usos restantes para todo el grupo; si no, saltar.
                int availableCount = countUsableMolds(playerInv, ing, requiredUses);
                // The count is per inventory slot, so a matching stack counts as one mold whatever
                // its size.
                if (availableCount < slots.size()) continue;

                for (int slot : slots) {
                    ItemStack moldToPlace = findAndTakeUsableMold(playerInv, slotIngredient.get(slot), requiredUses);
                    if (!moldToPlace.isEmpty()) grid.setItem(slot, moldToPlace);
                }

            } else {
                // The product is a long, so it cannot overflow. For example, 4 crafts over 3 iron
                // slots need 12 items, and with only 10 in the inventory the whole group stays
                // empty.
                long totalNeeded = (long) recipeCount * slots.size();
                int totalAvailable = countAvailableInInventory(playerInv, ing);

                // A count of zero or below passes this check, but findAndTakeFromInventory then
                // takes nothing.
                if (totalAvailable < totalNeeded) continue;

                for (int slot : slots) {
                    ItemStack toPlace = findAndTakeFromInventory(playerInv, slotIngredient.get(slot), recipeCount);
                    if (!toPlace.isEmpty()) grid.setItem(slot, toPlace);
                }
            }
        }

        menu.slotsChanged(grid);
    }

    /**
     * Shaped recipes are tried at each offset, row by row and left to right, and the first offset
     * that puts no non-empty ingredient on 0, 2 or 7 wins. A 1x1 recipe fails at 0,0 and lands on
     * position 1. Other recipes fill the six usable positions in order, so ingredients past the
     * sixth are not placed.
     */
    private static Ingredient[] expandIngredientsToGrid(CraftingRecipe recipe) {
        if (recipe instanceof ShapedRecipe shaped) {
            int W = shaped.getWidth(), H = shaped.getHeight();
            List<Ingredient> compact = recipe.getIngredients();
            Set<Integer> inactive = Set.of(0, 2, 7);

            for (int startY = 0; startY + H <= 3; startY++) {
                for (int startX = 0; startX + W <= 3; startX++) {
                    Ingredient[] candidate = new Ingredient[9];
                    java.util.Arrays.fill(candidate, Ingredient.EMPTY);
                    boolean valid = true;
                    for (int row = 0; row < H && valid; row++) {
                        for (int col = 0; col < W && valid; col++) {
                            int vanillaPos = (startY + row) * 3 + (startX + col);
                            Ingredient ing = compact.get(row * W + col);
                            if (!ing.isEmpty() && inactive.contains(vanillaPos)) valid = false;
                            else candidate[vanillaPos] = ing;
                        }
                    }
                    if (valid) return candidate;
                }
            }
            return null;

        } else {
            Ingredient[] grid = new Ingredient[9];
            java.util.Arrays.fill(grid, Ingredient.EMPTY);
            int[] active = {1, 3, 4, 5, 6, 8};
            List<Ingredient> ings = recipe.getIngredients();
            for (int i = 0; i < Math.min(ings.size(), active.length); i++) grid[active[i]] = ings.get(i);
            return grid;
        }
    }

    /**
     * Two ingredients match when any item of one has the same item type as any item of the other,
     * ignoring components; a null on either side never matches.
     */
    private static boolean ingredientsMatch(Ingredient a, Ingredient b) {
        if (a == null || b == null) return false;
        for (ItemStack ai : a.getItems()) for (ItemStack bi : b.getItems()) if (ItemStack.isSameItem(ai, bi)) return true;
        return false;
    }

    private static boolean isCompressedMoldIngredient(Ingredient ingredient) {
        if (ingredient == null) return false;
        for (ItemStack candidate : ingredient.getItems()) {
            if (candidate.getItem() instanceof CompressedMoldItem) return true;
        }
        return false;
    }

    /**
     * Counts inventory slots that hold a matching mold with at least requiredUses left.
     */
    private static int countUsableMolds(Inventory inv, Ingredient ingredient, int requiredUses) {
        int count = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty() || !ingredient.test(stack)) continue;
            if (!(stack.getItem() instanceof CompressedMoldItem mold)) continue;
            if (mold.getRemainingUses(stack) >= requiredUses) count++;
        }
        return count;
    }

    /**
     * Removes and returns one mold from the first qualifying slot, or EMPTY if no slot qualifies.
     */
    private static ItemStack findAndTakeUsableMold(Inventory inv, Ingredient ingredient, int requiredUses) {
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty() || !ingredient.test(stack)) continue;
            if (!(stack.getItem() instanceof CompressedMoldItem mold)) continue;
            if (mold.getRemainingUses(stack) >= requiredUses) {
                ItemStack result = stack.copyWithCount(1);
                stack.shrink(1);
                return result;
            }
        }
        return ItemStack.EMPTY;
    }

    private static int countAvailableInInventory(Inventory inv, Ingredient ingredient) {
        int count = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (!stack.isEmpty() && ingredient.test(stack)) count += stack.getCount();
        }
        return count;
    }

    /**
     * Gives the first reinforced recipe whose result has the same item as the request, ignoring
     * components and count, or null.
     */
    private static CraftingRecipe findRecipeForResult(ServerPlayer player, ItemStack result) {
        for (RecipeHolder<CraftingRecipe> holder : player.level().getRecipeManager()
                .getAllRecipesFor(ModRecipeTypes.REINFORCED_CRAFTING.get())) {
            ItemStack recipeResult = holder.value().getResultItem(player.level().registryAccess());
            if (ItemStack.isSameItem(recipeResult, result)) return holder.value();
        }
        return null;
    }

    /**
     * Takes up to count items, capped at the item's max stack size, only from stacks identical to
     * the first match. With count 20 and stacks of 8 and 16 it takes 8, then 12, leaving 4.
     */
    private static ItemStack findAndTakeFromInventory(Inventory inv, Ingredient ingredient, int count) {
        List<ItemStack> matches = new ArrayList<>();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            // Solo se juntan pilas del mismo objeto que la primera coincidencia
            if (ingredient.test(stack) && !stack.isEmpty()
                    && (matches.isEmpty() || ItemStack.isSameItemSameComponents(stack, matches.get(0)))) matches.add(stack);
        }
        if (matches.isEmpty()) return ItemStack.EMPTY;

        ItemStack result = matches.get(0).copy();
        // A zero-sized copy of the first match keeps its components for the stack being built.
        result.setCount(0);

        int remaining = Math.min(count, matches.get(0).getMaxStackSize());
        for (ItemStack match : matches) {
            if (remaining <= 0) break;
            int toTake = Math.min(match.getCount(), remaining);
            match.shrink(toTake);
            result.grow(toTake);
            remaining -= toTake;
        }

        // A count of zero or less takes nothing and gives EMPTY.
        return result.getCount() > 0 ? result : ItemStack.EMPTY;
    }

}
