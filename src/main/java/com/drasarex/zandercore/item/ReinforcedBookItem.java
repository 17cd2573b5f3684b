/*
 * Using the book on the server sends an empty packet to that player's client asking it to open the
 * reinforced book screen. Both sides report success, and the stack comes back unchanged.
 */
package com.drasarex.zandercore.item;

import com.drasarex.zandercore.network.ModNetworking;
import com.drasarex.zandercore.network.OpenReinforcedBookPacket;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Using the book asks the client to open the reinforced book screen.
 */
public class ReinforcedBookItem extends Item {

    public ReinforcedBookItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server sends the packet, so one use yields one packet rather than one per side.
        if (!level.isClientSide()) {
            ModNetworking.sendToClient(new OpenReinforcedBookPacket(), player);
        }
        // sidedSuccess gives SUCCESS on the client, which plays the hand swing, and CONSUME on the
        // server.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
