/*
 * Re-wraps over-wide tooltip lines for items whose registry namespace is zandercore or starts with
 * zreinforced. After getTooltipLines returns, a maximum pixel width is worked out from the scaled
 * screen width and from whether a JEI screen is open. If any line exceeds that width, the list is
 * rebuilt with each wide line split into styled pieces and set as the new return value. Empty
 * lines and lines that already fit are kept as the same objects.
 */
package com.drasarex.zandercore.mixin.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.core.registries.BuiltInRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class ItemStackTooltipWrapMixin {
    /**
     * These caps are in GUI-scaled pixels. The limit is the smaller of the preferred cap and a
     * third of the screen width, and that third is never allowed below MIN_WIDTH.
     */
    private static final int NORMAL_MAX_WIDTH = 260;
    private static final int JEI_MAX_WIDTH = 220;
    private static final int MIN_WIDTH = 160;

    @Inject(method = "getTooltipLines", at = @At("RETURN"), cancellable = true)
    private void zandercore$wrapDrasarexTooltipLines(
            Item.TooltipContext tooltipContext,
            Player player,
            TooltipFlag tooltipFlag,
            CallbackInfoReturnable<List<Component>> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        if (!zandercore$isDrasarexItem(stack)) {
            return;
        }

        List<Component> original = cir.getReturnValue();
        if (original == null || original.isEmpty()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.font == null) {
            return;
        }

        Font font = minecraft.font;
        int screenWidth = minecraft.getWindow().getGuiScaledWidth();
        // A screen whose class name starts with mezz.jei. counts as a JEI screen and gets the
        // narrower cap.
        boolean jeiScreen = minecraft.screen != null
                && minecraft.screen.getClass().getName().startsWith("mezz.jei.");
        int preferredWidth = jeiScreen ? JEI_MAX_WIDTH : NORMAL_MAX_WIDTH;
        int resolutionAwareWidth = Math.max(MIN_WIDTH, screenWidth / 3);
        // A 960-wide screen gives max(160, 320) = 320 and maxWidth = min(260, 320) = 260. A
        // 400-wide screen gives max(160, 133) = 160, so maxWidth is 160.
        int maxWidth = Math.min(preferredWidth, resolutionAwareWidth);

        // This first pass returns the original list untouched when no line is too wide.
        boolean needsWrap = false;
        for (Component line : original) {
            if (font.width(line) > maxWidth) {
                needsWrap = true;
                break;
            }
        }
        if (!needsWrap) {
            return;
        }

        StringSplitter splitter = font.getSplitter();
        List<Component> wrapped = new ArrayList<>(original.size() + 4);
        for (Component line : original) {
            if (line.getString().isEmpty() || font.width(line) <= maxWidth) {
                wrapped.add(line);
                continue;
            }
            // splitLines breaks the line at maxWidth while keeping each run's style, with
            // Style.EMPTY as the base.
            List<FormattedText> pieces = splitter.splitLines(line, maxWidth, Style.EMPTY);
            if (pieces.isEmpty()) {
                wrapped.add(line);
                continue;
            }
            for (FormattedText piece : pieces) {
                wrapped.add(zandercore$toComponent(piece));
            }
        }

        cir.setReturnValue(wrapped);
    }

    private static boolean zandercore$isDrasarexItem(ItemStack stack) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null) {
            return false;
        }
        String namespace = id.getNamespace();
        return namespace.equals("zandercore") || namespace.startsWith("zreinforced");
    }

    /**
     * Rebuilds a Component by appending one styled literal per run. Returning Optional.empty()
     * from the visitor keeps the visit going through every run.
     */
    private static Component zandercore$toComponent(FormattedText text) {
        MutableComponent result = Component.empty();
        text.visit((style, content) -> {
            result.append(Component.literal(content).withStyle(style));
            return Optional.empty();
        }, Style.EMPTY);
        return result;
    }
}
