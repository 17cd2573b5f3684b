/*
 * Draws the reinforced table's display stack hovering over it, using the same steps as the
 * compression table renderer. The stack is offset by (0.5, 1.1, 0.5), turned by an angle taken
 * from the system clock and scaled to 0.7 before the client item renderer draws it. An m_41619_
 * stack ends the call before anything is drawn.
 */
package com.drasarex.zandercore.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.drasarex.zandercore.blockentity.ReinforcedCraftingTableBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ReinforcedCraftingTableRenderer implements BlockEntityRenderer<ReinforcedCraftingTableBlockEntity> {

    public ReinforcedCraftingTableRenderer(BlockEntityRendererProvider.Context ctx) {
        // Constructor vacío requerido
    }

    @Override
    public void m_6922_(ReinforcedCraftingTableBlockEntity be, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffer, int light, int overlay) {

        // Obtener el item a mostrar
        ItemStack display = be.getDisplayStack();
        // The early exit comes before m_85836_, so no m_85836_ call is left without its m_85849_.
        if (display.m_41619_()) return;

        poseStack.m_85836_();

        // Posicionar encima de la mesa
        poseStack.m_85837_(0.5, 1.1, 0.5);

        // Rotación lenta
        float rotation = (System.currentTimeMillis() % 3600) / 10f;
        // The angle grows by 0.1 per millisecond and wraps every 3600 ms: 3599 ms gives 359.9 and
        // 7200 ms gives 0. Every table therefore shows the same angle at the same moment.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(rotation));

        // Escalar el item
        poseStack.m_85841_(0.7f, 0.7f, 0.7f);

        // Renderizar el item
        Minecraft.m_91087_().m_91291_().m_269128_(
                display,
                ItemDisplayContext.GROUND,
                light,
                overlay,
                poseStack,
                buffer,
                be.m_58904_(),
                0
        );

        poseStack.m_85849_();
    }

    @Override
    public boolean m_5932_(ReinforcedCraftingTableBlockEntity be) {
        // The answer is true regardless of the block entity passed in.
        return true;
    }
}
