/*
 * Runs compression crafts on the server for a player who holds the compression table's lock. A
 * request repeats the craft up to craftCount times and stops at the first failure. Each craft maps
 * the menu's seven grid slots onto a 3x3 input, matches a compression recipe and takes one unit
 * from every filled slot. Remainders go back to the grid or to the player, and the result is added
 * to the result slot. After any success the menu state is broadcast, a sound plays and nearby
 * players get a particle packet.
 */
package com.drasarex.zandercore.network.packet;

import com.drasarex.zandercore.item.CompressedMoldItem;
import com.drasarex.zandercore.menu.CompressionMenu;
import com.drasarex.zandercore.network.ModNetworking;
import com.drasarex.zandercore.registry.ModRecipeTypes;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CraftCompressionPacket(int craftCount) implements CustomPacketPayload {
    /**
     * The count is clamped to 1..64 on every construction, including decoding, so 0 becomes 1 and
     * 100 becomes 64.
     */
    public CraftCompressionPacket {
        craftCount = Math.max(1, Math.min(64, craftCount));
    }

    public static final Type<CraftCompressionPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("zandercore", "craft_compression"));

    /**
     * The count travels as a single variable-length int.
     */
    public static final StreamCodec<ByteBuf, CraftCompressionPacket> STREAM_CODEC =
            ByteBufCodecs.VAR_INT.map(CraftCompressionPacket::new, CraftCompressionPacket::craftCount);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CraftCompressionPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            if (!(player.containerMenu instanceof CompressionMenu menu)) return;
            if (!menu.ownsTableLock(player)) return;

            boolean crafted = false;
            // Stopping at the first failure keeps later attempts from running on a grid or result
            // slot that no longer allows a craft.
            for(int i = 0; i < msg.craftCount(); i++) {
                if (handleCraft(player, menu)) {
                    crafted = true;
                } else {
                    break;
                }
            }

            if (crafted) {
                menu.broadcastFullState();
                player.level().playSound(null, player.blockPosition(),
                        SoundEvents.SMITHING_TABLE_USE, SoundSource.BLOCKS, 1f, 1f);

                // Envía las partículas a los jugadores cercanos
                BlockPos tablePos = menu.getTablePos();
                SpawnCraftParticlesPacket particlePacket = new SpawnCraftParticlesPacket(tablePos);
                // Only players in the same level within 64 blocks of the table get the particles,
                // which is a squared distance of up to 4096.
                for (ServerPlayer nearby : player.level().getServer().getPlayerList().getPlayers()) {
                    if (nearby.level() == player.level()
                            && nearby.blockPosition().distSqr(tablePos) <= 64 * 64) {
                        ModNetworking.sendToClient(particlePacket, nearby);
                    }
                }
            }
        });
    }

    private static boolean handleCraft(ServerPlayer player, CompressionMenu menu) {
        Container grid = menu.getCraftingGrid();

        // Menu slots 0 to 2 fill the top row, slot 3 the center and slots 4 to 6 the bottom row,
        // so positions 3 and 5 stay empty.
        List<ItemStack> items = new ArrayList<>(9);
        for (int i = 0; i < 9; i++) items.add(ItemStack.EMPTY);
        items.set(0, menu.getGridItem(0));
        items.set(1, menu.getGridItem(1));
        items.set(2, menu.getGridItem(2));
        items.set(4, menu.getGridItem(3));
        items.set(6, menu.getGridItem(4));
        items.set(7, menu.getGridItem(5));
        items.set(8, menu.getGridItem(6));

        // The input is trimmed to its occupied bounds, and left and top keep the offset that is
        // needed to map remainders back.
        var positioned = CraftingInput.ofPositioned(3, 3, items);
        var input = positioned.input();
        Optional<RecipeHolder<CraftingRecipe>> recipeOpt = player.level().getRecipeManager()
                .getRecipeFor(ModRecipeTypes.COMPRESSION.get(), input, player.level());

        if (recipeOpt.isEmpty()) return false;

        RecipeHolder<CraftingRecipe> holder = recipeOpt.get();
        CraftingRecipe recipe = holder.value();
        ItemStack result = recipe.assemble(input, player.level().registryAccess());
        if (result.isEmpty()) return false;

        ItemStack currentResultBeforeCraft = menu.getResultItem();
        // An unstackable result may pile up to 64 in the result slot; otherwise the item's stack
        // size is the limit. A different waiting result or an overflow fails the craft before
        // anything is consumed.
        int resultCapacity = result.getMaxStackSize() == 1 ? 64 : result.getMaxStackSize();

        if (!currentResultBeforeCraft.isEmpty()) {
            if (!ItemStack.isSameItemSameComponents(currentResultBeforeCraft, result)) return false;
            if (currentResultBeforeCraft.getCount() + result.getCount() > resultCapacity) return false;
        } else if (result.getCount() > resultCapacity) {
            return false;
        }

        // Remainders are indexed over the trimmed input, not over the grid.
        NonNullList<ItemStack> remainders = recipe.getRemainingItems(input);

        // One unit leaves every filled grid slot, not only the slots the recipe uses. Molds lose a
        // use through consumeUse instead of shrinking, and their slot is cleared only when the
        // count reaches zero.
        for (int i = 0; i < grid.getContainerSize(); i++) {
            ItemStack stack = grid.getItem(i);
            if (stack.isEmpty()) continue;

            if (stack.getItem() instanceof CompressedMoldItem mold) {
                mold.consumeUse(stack);
                if (stack.getCount() <= 0) {
                    grid.setItem(i, ItemStack.EMPTY);
                }
            } else {
                stack.shrink(1);
                if (stack.isEmpty()) {
                    grid.setItem(i, ItemStack.EMPTY);
                }
            }
        }

        int[] vanillaToGrid = {0, 1, 2, -1, 3, -1, 4, 5, 6};
        for (int vi = 0; vi < remainders.size(); vi++) {
            ItemStack remainder = remainders.get(vi);
            if (remainder.isEmpty()) continue;

            // Converts a trimmed index back to a 3x3 position. With width 3, top 0 and left 0,
            // index 4 is row 1, column 1, which is position 4 and grid slot 3. Positions 3 and 5
            // give -1, which sends the remainder to the player.
            int gi = vanillaToGrid[(positioned.top() + vi / input.width()) * 3 + positioned.left() + vi % input.width()];

            if (gi == -1) {
                if (!player.getInventory().add(remainder)) {
                    player.drop(remainder, false);
                }
            } else {
                // A remainder merges into an identical stack; otherwise it goes to the inventory
                // or is dropped.
                ItemStack current = grid.getItem(gi);
                if (current.isEmpty()) {
                    grid.setItem(gi, remainder);
                } else if (ItemStack.isSameItemSameComponents(current, remainder)) {
                    current.grow(remainder.getCount());
                } else {
                    if (!player.getInventory().add(remainder)) {
                        player.drop(remainder, false);
                    }
                }
            }
        }

        ItemStack currentResult = menu.getResultItem();
        // An empty result slot gets a copy of the result; otherwise the existing stack grows and
        // is set back.
        if (currentResult.isEmpty()) {
            menu.setResultItem(result.copy());
        } else {
            currentResult.grow(result.getCount());
            menu.setResultItem(currentResult);
        }

        // Sends the client the id of the recipe used, together with the compression category path.
        ModNetworking.sendToClient(
                new RecipeUnlockPacket(holder.id(), ResourceLocation.fromNamespaceAndPath("zandercore", "compression")), player);

        menu.slotsChanged(grid);
        return true;
    }
}
