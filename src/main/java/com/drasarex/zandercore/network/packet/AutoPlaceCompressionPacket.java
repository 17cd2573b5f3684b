package com.drasarex.zandercore.network.packet;

import com.drasarex.zandercore.compat.jei.JeiRecipeLayoutHelper;
import com.drasarex.zandercore.item.CompressedMoldItem;
import com.drasarex.zandercore.menu.CompressionMenu;
import com.drasarex.zandercore.registry.ModRecipeTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C2S: client asks server to auto-fill the compression crafting grid.
 * Server first returns whatever is in the grid to the player's inventory
 * (or drops it in the world if full), then extracts ingredients for
 * [recipeCount] repetitions from the inventory and places them in the
 * proper layout.
 */
public record AutoPlaceCompressionPacket(ItemStack phantomItem, int recipeCount)
        implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<AutoPlaceCompressionPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(
                    "zandercore", "auto_place_compression"));

    /**
     * Field order here fixes the wire layout: the item stack first, then recipeCount as a VarInt.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AutoPlaceCompressionPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ItemStack.STREAM_CODEC, AutoPlaceCompressionPacket::phantomItem,
                    ByteBufCodecs.VAR_INT,  AutoPlaceCompressionPacket::recipeCount,
                    AutoPlaceCompressionPacket::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    @SuppressWarnings("unchecked")
    public static void handle(AutoPlaceCompressionPacket msg, IPayloadContext context) {
        // Payload handlers can run off the main thread. Inventory and menu changes are deferred to
        // the server thread.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            // The request is dropped unless a CompressionMenu is the open container when the work
            // runs.
            if (!(player.containerMenu instanceof CompressionMenu menu)) return;

            handleAutoPlace(player, menu, msg.phantomItem(), msg.recipeCount());
        });
    }

    /**
     * Auto-fill the crafting grid directly.
     * Finds ingredients from the player's inventory and places them in the grid.
     * Also returns any previously placed items to the inventory.
     */
    private static void handleAutoPlace(ServerPlayer player, CompressionMenu menu, ItemStack phantomItem, int recipeCount) {
        // The recipe is matched by result item only, and the first compression recipe whose result
        // is that item wins.
        CraftingRecipe recipe = findRecipeForResult(player, phantomItem);
        if (recipe == null) {
            //  No recipe for this item → silently ignore
            return;
        }
        // The recipe laid onto the 3x3 grid as JEI shows it; a shape that fits no offset is
        // ignored like a missing recipe.
        var cells = JeiRecipeLayoutHelper.expandToTable(recipe, CompressionMenu.RECIPE_CELLS);
        if (cells == null) return;

        var grid = menu.getCraftingGrid();
        var playerInv = player.getInventory();
        List<net.minecraft.world.item.crafting.Ingredient> ingredients = List.of(cells);

        // Mapping 3x3 cell -> crafting grid slot for compression 3x3
        int[] ingredientToGridSlot = {0, 1, 2, -1, 3, -1, 4, 5, 6};

        // Build slot->ingredient map
        Map<Integer, net.minecraft.world.item.crafting.Ingredient> slotIngredient = new HashMap<>();
        for (int ingIdx = 0; ingIdx < Math.min(ingredients.size(), ingredientToGridSlot.length); ingIdx++) {
            int gridSlot = ingredientToGridSlot[ingIdx];
            if (gridSlot == -1) continue;
            net.minecraft.world.item.crafting.Ingredient ing = ingredients.get(ingIdx);
            if (ing.isEmpty()) continue;
            slotIngredient.put(gridSlot, ing);
        }

        // STEP 1: Return current grid contents to the inventory, dropping what doesn't fit
        for (int i = 0; i < 7; i++) {
            ItemStack current = grid.getItem(i);
            if (!current.isEmpty()) {
                if (!playerInv.add(current)) {
                    player.drop(current, false);
                }
                // The slot is cleared only after its stack has gone to the inventory or been
                // dropped.
                grid.setItem(i, ItemStack.EMPTY);
            }
        }

        // STEP 2: Group slots whose ingredients can be satisfied by the same item
        Map<Integer, List<Integer>> representativeToSlots = new HashMap<>();
        for (int slot = 0; slot <= 6; slot++) {
            net.minecraft.world.item.crafting.Ingredient ing = slotIngredient.get(slot);
            if (ing == null) continue;

            Integer representative = null;
            for (Map.Entry<Integer, List<Integer>> entry : representativeToSlots.entrySet()) {
                net.minecraft.world.item.crafting.Ingredient repIng = slotIngredient.get(entry.getKey());
                // Each new slot is compared only against a group's first slot. Example: if slots 0
                // and 2 both accept iron, they form the group 0 → [0, 2].
                if (ingredientsMatch(repIng, ing)) {
                    representative = entry.getKey();
                    break;
                }
            }

            if (representative == null) {
                List<Integer> group = new ArrayList<>();
                group.add(slot);
                representativeToSlots.put(slot, group);
            } else {
                representativeToSlots.get(representative).add(slot);
            }
        }

        // STEP 3: For each unique ingredient, fill exactly group.size() slots of that item.
        // STRICT CHECK: Only fill if we have the total count required for the whole group.
        for (Map.Entry<Integer, List<Integer>> entry : representativeToSlots.entrySet()) {
            int rep = entry.getKey();
            List<Integer> group = entry.getValue();
            // The group's count is checked against the first slot's ingredient; each slot then takes
            // items its own ingredient accepts.
            net.minecraft.world.item.crafting.Ingredient ing = slotIngredient.get(rep);

            // Molds: one mold per slot, each with enough remaining uses
            if (isCompressedMoldIngredient(ing)) {
                // recipeCount of 0 or less still requires molds with at least one remaining use.
                int requiredUses = Math.max(1, recipeCount);
                // All-or-nothing per group: if usable molds are fewer than slots, none of this
                // group is placed. Groups handled earlier stay placed.
                if (countUsableMolds(playerInv, ing, requiredUses) < group.size()) {
                    continue;
                }
                for (int index = 0; index < group.size(); index++) {
                    int slot = group.get(index);
                    ItemStack taken = findAndTakeUsableMold(playerInv, slotIngredient.get(slot), requiredUses);
                    if (!taken.isEmpty()) {
                        grid.setItem(slot, taken);
                    }
                }
                continue;
            }

            // Regular item check
            long totalNeeded = (long) recipeCount * group.size();
            int totalAvailable = countAvailableInInventory(playerInv, ing);

            if (totalAvailable < totalNeeded) {
                //  Not enough to fill the whole group -> skip this item block
                continue;
            }

            for (int index = 0; index < group.size(); index++) {
                int slot = group.get(index);
                // Each slot receives at most recipeCount items, further capped at the item's max
                // stack size.
                ItemStack taken = findAndTakeFromInventory(playerInv, slotIngredient.get(slot), recipeCount);
                if (!taken.isEmpty()) {
                    grid.setItem(slot, taken);
                }
            }
        }

        // STEP 4: Notify the menu to recalculate output
        menu.slotsChanged(grid);
    }

    /**
     * Check if two ingredients can be satisfied by the same item.
     * Two ingredients "match" if any item in ingredient A is same as any item in ingredient B.
     * If they match, they can share the same inventory stack.
     */
    private static boolean ingredientsMatch(
            net.minecraft.world.item.crafting.Ingredient a,
            net.minecraft.world.item.crafting.Ingredient b) {
        // A missing ingredient never groups with another slot.
        if (a == null || b == null) return false;
        // Check if ANY item in A matches ANY item in B
        for (ItemStack aItem : a.getItems()) {
            for (ItemStack bItem : b.getItems()) {
                // Only the item type is compared. Count and components are ignored.
                if (ItemStack.isSameItem(aItem, bItem)) return true;
            }
        }
        return false;
    }

    private static boolean isCompressedMoldIngredient(net.minecraft.world.item.crafting.Ingredient ingredient) {
        if (ingredient == null) return false;
        for (ItemStack candidate : ingredient.getItems()) {
            if (candidate.getItem() instanceof CompressedMoldItem) return true;
        }
        return false;
    }

    /**
     * Counts matching stacks, not items. Each findAndTakeUsableMold call also takes one item per
     * stack found.
     */
    private static int countUsableMolds(Inventory inv, net.minecraft.world.item.crafting.Ingredient ingredient, int requiredUses) {
        int count = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty()) continue;
            if (!ingredient.test(stack)) continue;
            if (!(stack.getItem() instanceof CompressedMoldItem mold)) continue;
            if (mold.getRemainingUses(stack) >= requiredUses) {
                count++;
            }
        }
        return count;
    }

    private static ItemStack findAndTakeUsableMold(Inventory inv, net.minecraft.world.item.crafting.Ingredient ingredient, int requiredUses) {
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty()) continue;
            if (!ingredient.test(stack)) continue;
            if (!(stack.getItem() instanceof CompressedMoldItem mold)) continue;
            if (mold.getRemainingUses(stack) >= requiredUses) {
                // Exactly one mold leaves the inventory stack, and its data is copied into the
                // result.
                ItemStack result = stack.copyWithCount(1);
                stack.shrink(1);
                return result;
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Count total items matching ingredient across ALL inventory slots.
     */
    private static int countAvailableInInventory(Inventory inv, net.minecraft.world.item.crafting.Ingredient ingredient) {
        // Sums counts over every slot the Inventory exposes, so this total can include items the
        // take method never reaches once its stack cap applies.
        int count = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty()) continue;
            if (ingredient.test(stack)) {
                count += stack.getCount();
            }
        }
        return count;
    }

    /**
     * Find recipe that produces the given phantom item.
     */
    private static CraftingRecipe findRecipeForResult(ServerPlayer player, ItemStack result) {
        for (RecipeHolder<CraftingRecipe> holder : player.level().getRecipeManager()
                .getAllRecipesFor(ModRecipeTypes.COMPRESSION.get())) {
            ItemStack recipeResult = holder.value().getResultItem(player.level().registryAccess());
            if (ItemStack.isSameItem(recipeResult, result)) {
                return holder.value();
            }
        }
        return null;
    }

    /**
     * Sweep ALL slots in the player's inventory, find items matching the ingredient,
     * shrink them, and combine into a single ItemStack of at most 'count' items.
     */
    private static ItemStack findAndTakeFromInventory(Inventory inv, net.minecraft.world.item.crafting.Ingredient ingredient, int count) {
        // 1. Collect references to ALL matching stacks in the inventory
        List<ItemStack> matches = new ArrayList<>();
        
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            // The stacks collected here are live inventory references, so shrinking them below
            // changes the inventory directly.
            if (!ingredient.test(stack)) continue;
            if (stack.isEmpty()) continue;
            if (!matches.isEmpty() && !ItemStack.isSameItemSameComponents(stack, matches.get(0))) continue;
            matches.add(stack);
        }
        
        if (matches.isEmpty()) return ItemStack.EMPTY;
        
        // 2. Aggregate into result and shrink sources
        ItemStack result = matches.get(0).copy();
        result.setCount(0);
        
        // Example: a request for 100 of an item that stacks to 64 yields at most 64.
        int remaining = Math.min(count, matches.get(0).getMaxStackSize());
        for (ItemStack match : matches) {
            if (remaining <= 0) break;
            
            int toTake = Math.min(match.getCount(), remaining);
            match.shrink(toTake);
            result.grow(toTake);
            
            remaining -= toTake;
        }
        
        // Returns EMPTY rather than a zero-count stack when nothing could be taken.
        return result.getCount() > 0 ? result : ItemStack.EMPTY;
    }
}
