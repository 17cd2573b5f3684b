// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

/**
 * Draws nothing. It keeps the strings and item stacks drawn through it, so one
 * GuiGraphics per frame tells what the screen showed (see Minecraft.renderFrame). As on screen, a
 * string or item wholly outside the scissor area is not shown, so not kept; strings and items are
 * also kept with their screen position (the pose applied).
 */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<DrawnString> stringsAt = new ArrayList<>();
    private final List<DrawnItem> itemsAt = new ArrayList<>();
    private final Deque<float[]> scissors = new ArrayDeque<>();

    public PoseStack pose() {
        return pose;
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {}

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {}

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {}

    public void fill(int minX, int minY, int maxX, int maxY, int color) {}

    /** Clips later drawing to this area (given in the current pose) until disableScissor. */
    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        float[] min = toScreen(minX, minY);
        float[] max = toScreen(maxX, maxY);
        scissors.push(new float[] {min[0], min[1], max[0], max[1]});
    }

    public void disableScissor() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    public void flush() {}

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        keepString(font, text, x, y, color);
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        keepString(font, s, x - font.width(s) / 2, y, color);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        keepString(font, text, x - font.width(text) / 2, y, color);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        String s = text.getString();
        keepString(font, s, x, y, color);
        return x + font.width(s);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        keepString(font, text.text(), x, y, color);
        return x + font.width(text);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (visible(x, y, 16, 16)) keepItem(stack, x, y);
    }

    public void renderFakeItem(ItemStack stack, int x, int y) {
        if (visible(x, y, 16, 16)) keepItem(stack, x, y);
    }

    private void keepItem(ItemStack stack, int x, int y) {
        float[] at = toScreen(x, y);
        itemsAt.add(new DrawnItem(stack.copy(), Math.round(at[0]), Math.round(at[1])));
    }

    private void keepString(Font font, String s, int x, int y, int color) {
        if (!visible(x, y, font.width(s), font.lineHeight)) return;
        float[] at = toScreen(x, y);
        stringsAt.add(new DrawnString(s, Math.round(at[0]), Math.round(at[1]), color));
    }

    /** True unless the box (in the current pose) lies wholly outside the scissor area. */
    private boolean visible(int x, int y, int width, int height) {
        if (scissors.isEmpty()) return true;
        float[] min = toScreen(x, y);
        float[] max = toScreen(x + width, y + height);
        float[] clip = scissors.peek();
        return min[0] < clip[2] && max[0] > clip[0] && min[1] < clip[3] && max[1] > clip[1];
    }

    private float[] toScreen(float x, float y) {
        Vector3f at = pose.last().pose().transformPosition(new Vector3f(x, y, 0.0F));
        return new float[] {at.x, at.y};
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {}

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {}

    /** Keeps the item's name, the first line of its tooltip, as a drawn string. */
    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        keepString(font, stack.getHoverName().getString(), mouseX, mouseY, 0xFFFFFFFF);
    }

    /** Host: strings drawn through this GuiGraphics, in order. */
    public List<String> drawnStrings() {
        return stringsAt.stream().map(DrawnString::text).toList();
    }

    /** Host: strings drawn through this GuiGraphics with their screen position, in order. */
    public List<DrawnString> drawnStringsAt() {
        return Collections.unmodifiableList(stringsAt);
    }

    /** Host: item stacks drawn (renderItem / renderFakeItem), in order. */
    public List<ItemStack> drawnItems() {
        return itemsAt.stream().map(DrawnItem::stack).toList();
    }

    /** Host: item stacks drawn with their screen position, in order. */
    public List<DrawnItem> drawnItemsAt() {
        return Collections.unmodifiableList(itemsAt);
    }

    /** Host: a drawn item stack and the screen position of its top left corner. */
    public record DrawnItem(ItemStack stack, int x, int y) {}

    /** Host: a drawn string, the screen position of its top left corner and its colour. */
    public record DrawnString(String text, int x, int y, int color) {}
}
