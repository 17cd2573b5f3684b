// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Draws nothing. It keeps the strings, item stacks and tooltips drawn through it, so one
 * GuiGraphics per frame tells what the screen showed (see Minecraft.renderFrame).
 */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<String> strings = new ArrayList<>();
    private final List<ItemStack> items = new ArrayList<>();
    private final List<String> tooltips = new ArrayList<>();
    private final List<ItemStack> tooltipItems = new ArrayList<>();

    public PoseStack pose() {
        return pose;
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {}

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {}

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {}

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        String s = text.getString();
        strings.add(s);
        return x + font.width(s);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        strings.add(text.text());
        return x + font.width(text);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        items.add(stack.copy());
    }

    public void renderFakeItem(ItemStack stack, int x, int y) {
        items.add(stack.copy());
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {}

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        tooltips.add(text.getString());
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        tooltipItems.add(stack.copy());
    }

    /** Host: strings drawn through this GuiGraphics, in order. */
    public List<String> drawnStrings() {
        return Collections.unmodifiableList(strings);
    }

    /** Host: item stacks drawn (renderItem / renderFakeItem), in order. */
    public List<ItemStack> drawnItems() {
        return Collections.unmodifiableList(items);
    }

    /** Host: text tooltips drawn. */
    public List<String> drawnTooltips() {
        return Collections.unmodifiableList(tooltips);
    }

    /** Host: item tooltips drawn (the stacks whose tooltip was shown). */
    public List<ItemStack> drawnTooltipItems() {
        return Collections.unmodifiableList(tooltipItems);
    }
}
