/*
 * Sends a crafting table's position, a 3 by 3 grid of stacks and one extra stack from server to
 * client. encode and decode use a fixed order: position, then nine stacks, then the extra stack.
 * On the client, handleClient writes the nine stacks into the block entity at that position if it
 * is a Container. It also writes them into the open menu's craftSlots when that menu is a
 * CompressionMenu or ReinforcedCraftingMenu for the same position.
 */
package com.drasarex.zandercore.network;

import com.drasarex.zandercore.menu.CompressionMenu;
import com.drasarex.zandercore.menu.ReinforcedCraftingMenu;

import java.lang.reflect.Field;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Pacote para sincronizar o estado da crafting table do servidor para o cliente.
 */
public class SyncCraftingTablePacket {

    private final BlockPos pos;
    private final NonNullList<ItemStack> items;
    private final ItemStack displayStack;

    public SyncCraftingTablePacket(BlockPos pos, NonNullList<ItemStack> items, ItemStack displayStack) {
        this.pos = pos;
        this.items = items;
        this.displayStack = displayStack;
    }

    /**
     * Encoda o pacote para bytes.
     */
    public static void encode(SyncCraftingTablePacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);

        // Exactly nine stacks are written, so items must hold at least nine entries, or get throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < 9; i++) {
            buf.m_130055_(msg.items.get(i));
        }

        buf.m_130055_(msg.displayStack);
    }

    /**
     * Decoda o pacote de bytes.
     */
    public static SyncCraftingTablePacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();

        NonNullList<ItemStack> items = NonNullList.m_122780_(9, ItemStack.f_41583_);
        for (int i = 0; i < 9; i++) {
            items.set(i, buf.m_130267_());
        }

        ItemStack displayStack = buf.m_130267_();
        return new SyncCraftingTablePacket(pos, items, displayStack);
    }

    /**
     * Processa o pacote no lado do cliente.
     */
    public static void handle(SyncCraftingTablePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> handleClient(msg));
        });
        ctx.get().setPacketHandled(true);
    }

    private static void handleClient(SyncCraftingTablePacket msg) {
        Minecraft mc = Minecraft.m_91087_();

        // Returns early when either f_91073_ or f_91074_ is null, because both are dereferenced
        // below.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        BlockEntity be = mc.f_91073_.m_7702_(msg.pos);
        if (be instanceof Container container) {
            // The i < size bound covers lists shorter than nine. Each entry goes through m_41777_
            // before m_6836_ at the same index.
            for (int i = 0; i < 9 && i < msg.items.size(); i++) {
                container.m_6836_(i, msg.items.get(i).m_41777_());
            }
        }

        AbstractContainerMenu menu = mc.f_91074_.f_36096_;
        if (menu == null) return;

        BlockPos menuPos = null;

        if (menu instanceof CompressionMenu compressionMenu) {
            menuPos = compressionMenu.getTablePos();
        } else if (menu instanceof ReinforcedCraftingMenu reinforcedMenu) {
            menuPos = reinforcedMenu.getTablePos();
        }

        // Comparing positions keeps a menu that is open on a different table from being
        // overwritten with this table's state.
        if (menuPos != null && menuPos.equals(msg.pos)) {
            try {
                // getDeclaredField only sees fields declared on the menu's own runtime class, not
                // inherited ones. If no such field exists, the exception is caught below and the
                // menu is left unchanged.
                Field craftSlotsField = menu.getClass().getDeclaredField("craftSlots");
                craftSlotsField.setAccessible(true);
                CraftingContainer craftSlots = (CraftingContainer) craftSlotsField.get(menu);

                if (craftSlots != null) {
                    for (int i = 0; i < 9 && i < msg.items.size(); i++) {
                        craftSlots.m_6836_(i, msg.items.get(i).m_41777_());
                    }
                    // m_6199_ is called once, only after all nine slots have been written, with
                    // the grid as its argument.
                    menu.m_6199_(craftSlots);
                }
            } catch (Exception e) {
                // Ignora falha silenciosamente
            }
        }
    }
}
