package com.drasarex.zandercore.mixin.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_5225;
import net.minecraft.class_5250;
import net.minecraft.class_5348;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Rewraps the returned tooltip of items in the zandercore namespace, or any namespace starting
 * with zreinforced, so long lines stay within a width bound.
 */
@Mixin(class_1799.class)
public abstract class ItemStackTooltipWrapMixin {
    private static final int NORMAL_MAX_WIDTH = 260;
    private static final int JEI_MAX_WIDTH = 220;
    private static final int MIN_WIDTH = 160;

    @Inject(method = "method_7950", at = @At("RETURN"), cancellable = true)
    private void zandercore$wrapDrasarexTooltipLines(
            class_1792.class_9635 tooltipContext,
            class_1657 player,
            class_1836 tooltipFlag,
            CallbackInfoReturnable<List<class_2561>> cir) {
        class_1799 stack = (class_1799) (Object) this;
        if (!zandercore$isDrasarexItem(stack)) {
            return;
        }

        List<class_2561> original = cir.getReturnValue();
        if (original == null || original.isEmpty()) {
            return;
        }

        class_310 minecraft = class_310.method_1551();
        if (minecraft == null || minecraft.field_1772 == null) {
            return;
        }

        class_327 font = minecraft.field_1772;
        int screenWidth = minecraft.method_22683().method_4486();
        // JEI screens are matched by class name prefix, so JEI is not needed on the classpath.
        boolean jeiScreen = minecraft.field_1755 != null
                && minecraft.field_1755.getClass().getName().startsWith("mezz.jei.");
        int preferredWidth = jeiScreen ? JEI_MAX_WIDTH : NORMAL_MAX_WIDTH;
        // The limit is a third of the screen width with a floor of 160, capped at 260, or 220 on
        // JEI screens. A width of 600 gives min(260, 200) = 200, and 300 gives 160.
        int resolutionAwareWidth = Math.max(MIN_WIDTH, screenWidth / 3);
        int maxWidth = Math.min(preferredWidth, resolutionAwareWidth);

        // When every line fits, the original list is returned untouched with no rebuild.
        boolean needsWrap = false;
        for (class_2561 line : original) {
            if (font.method_27525(line) > maxWidth) {
                needsWrap = true;
                break;
            }
        }
        if (!needsWrap) {
            return;
        }

        class_5225 splitter = font.method_27527();
        // The +4 leaves room for a few wrapped lines before the list regrows.
        List<class_2561> wrapped = new ArrayList<>(original.size() + 4);
        for (class_2561 line : original) {
            // Empty lines pass through as they are, and so do lines that already fit.
            if (line.getString().isEmpty() || font.method_27525(line) <= maxWidth) {
                wrapped.add(line);
                continue;
            }
            List<class_5348> pieces = splitter.method_27495(line, maxWidth, class_2583.field_24360);
            // If splitting yields nothing, the line is kept rather than dropped.
            if (pieces.isEmpty()) {
                wrapped.add(line);
                continue;
            }
            for (class_5348 piece : pieces) {
                wrapped.add(zandercore$toComponent(piece));
            }
        }

        cir.setReturnValue(wrapped);
    }

    private static boolean zandercore$isDrasarexItem(class_1799 stack) {
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        if (id == null) {
            return false;
        }
        String namespace = id.method_12836();
        return namespace.equals("zandercore") || namespace.startsWith("zreinforced");
    }

    /**
     * Rebuilds one component from the split piece, keeping each segment's style. Returning empty
     * keeps the visit going to the end.
     */
    private static class_2561 zandercore$toComponent(class_5348 text) {
        class_5250 result = class_2561.method_43473();
        text.method_27658((style, content) -> {
            result.method_10852(class_2561.method_43470(content).method_27696(style));
            return Optional.empty();
        }, class_2583.field_24360);
        return result;
    }
}
