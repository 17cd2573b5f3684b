/*
 * Unlocks a compression table or reinforced crafting table for a player when that player closes
 * the table's menu on the server. The menu supplies the table's position, and the block entity at
 * that position is looked up. unlock is then called with the closing player's UUID, and the
 * release is logged.
 */
package com.drasarex.zandercore.event;

import com.drasarex.zandercore.DrasarexCore;
import com.drasarex.zandercore.blockentity.CompressionTableBlockEntity;
import com.drasarex.zandercore.blockentity.ReinforcedCraftingTableBlockEntity;
import com.drasarex.zandercore.menu.CompressionMenu;
import com.drasarex.zandercore.menu.ReinforcedCraftingMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;

@EventBusSubscriber(
    modid = "zandercore",
    bus = EventBusSubscriber.Bus.GAME
)
public class TableLockHandler {

    @SubscribeEvent
    public static void onContainerClose(PlayerContainerEvent.Close event) {

        // Only server players are handled, so table state changes only on the server.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // -- Mesa de Compresión ------------------------------------------------
        if (event.getContainer() instanceof CompressionMenu compressionMenu) {

            BlockPos pos = compressionMenu.getTablePos();
            BlockEntity be = player.level().getBlockEntity(pos);

            // If the block at that position was removed or replaced, no matching block entity
            // exists and nothing is unlocked.
            if (be instanceof CompressionTableBlockEntity tableBE) {

                tableBE.unlock(player.getUUID());

                DrasarexCore.LOGGER.info(
                    "Mesa Compression desbloqueada: {} por {}",
                    pos,
                    player.getName().getString()
                );
            }
        }

        // -- Mesa de Crafteo Reforzado ----------------------------------------
        if (event.getContainer() instanceof ReinforcedCraftingMenu reinforcedMenu) {

            BlockPos pos = reinforcedMenu.getTablePos();
            BlockEntity be = player.level().getBlockEntity(pos);

            // Performs the same lookup and unlock as for the compression table; the two menu
            // checks are independent of each other.
            if (be instanceof ReinforcedCraftingTableBlockEntity tableBE) {

                tableBE.unlock(player.getUUID());

                DrasarexCore.LOGGER.info(
                    "Mesa Reinforced Crafting desbloqueada: {} por {}",
                    pos,
                    player.getName().getString()
                );
            }
        }
    }
}
