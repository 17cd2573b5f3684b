// Stand-in for Minecraft, written for zandercore's calls.
package com.mojang.blaze3d.systems;

/** Render state switches; nothing is drawn, so they do nothing. */
public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() {}

    public static void disableBlend() {}

    public static void defaultBlendFunc() {}

    public static void enableDepthTest() {}

    public static void disableDepthTest() {}

    public static void setShaderColor(float red, float green, float blue, float alpha) {}
}
