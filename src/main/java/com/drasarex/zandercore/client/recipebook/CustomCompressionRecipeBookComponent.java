/*
 * Takes over the recipe book for the compression menu by forwarding layout, visibility, drawing,
 * tooltips, input, ticking and recipe refresh to a widget built for the compression recipe type.
 * None of these overrides call the superclass, so its own recipe book state goes unused by them.
 * When the widget handles a click, the menu's m_38946_ call is passed to the client's execute
 * method.
 */
package com.drasarex.zandercore.client.recipebook;

import com.drasarex.zandercore.client.recipebook.widget.CustomRecipeBookWidget;
import com.drasarex.zandercore.menu.CompressionMenu;
import com.drasarex.zandercore.registry.ModRecipeTypes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.world.item.crafting.CraftingRecipe;

public class CustomCompressionRecipeBookComponent extends RecipeBookComponent {
    
    /**
     * Built in the constructor with the global client instance, so the client must already exist
     * when this component is created.
     */
    private final CustomRecipeBookWidget widget;
    
    /**
     * Stays null until init, so clicks before then skip the menu call.
     */
    private CompressionMenu menu;
    
    public CustomCompressionRecipeBookComponent() {
        this.widget = new CustomRecipeBookWidget(Minecraft.m_91087_(), ModRecipeTypes.COMPRESSION.get());
    }
    
    /**
     * Does not run the superclass init; the widget gets its menu before its own init, in that
     * order, and only the screen size is passed on.
     */
    public void init(int screenWidth, int screenHeight, Minecraft minecraft, boolean showRecipeBook, CompressionMenu menu) {
        this.menu = menu;
        widget.setMenu(menu);
        widget.init(screenWidth, screenHeight);
    }
    
    @Override
    public int m_181401_(int screenWidth, int imageWidth) {
        return widget.updateScreenPosition(screenWidth, imageWidth);
    }
    
    @Override
    public void m_100384_() {
        widget.toggleVisibility();
    }
    
    @Override
    public boolean m_100385_() {
        return widget.isVisible();
    }
    
    public CraftingRecipe getGhostRecipe() {
        return widget.getGhostRecipe();
    }
    
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int x, int y, float partialTick) {
        widget.m_87963_(guiGraphics, x, y, partialTick);
    }
    
    @Override
    public void m_280545_(GuiGraphics guiGraphics, int x, int y, int mouseX, int mouseY) {
        widget.renderTooltip(guiGraphics, mouseX, mouseY);
    }
    
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The menu call follows only when the widget reports the click as handled and a menu has
        // been set.
        boolean result = widget.m_6375_(mouseX, mouseY, button);
        
        if (result && menu != null) {
            // Run through the client's execute method rather than called directly here.
            Minecraft.m_91087_().execute(() -> menu.m_38946_());
        }
        
        return result;
    }
    
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollY) {
        return widget.m_6050_(mouseX, mouseY, scrollY);
    }
    
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return widget.m_7933_(keyCode, scanCode, modifiers);
    }
    
    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        return widget.m_5534_(codePoint, modifiers);
    }
    
    @Override
    public boolean m_100297_(double mouseX, double mouseY, int leftPos, int topPos, int width, int height, int button) {
        return widget.hasClickedOutside(mouseX, mouseY, leftPos, topPos, width, height, button);
    }
    
    @Override
    public void m_100387_() {
        widget.recipesUpdated();
    }
    
    @Override
    public void m_100386_() {
        widget.tick();
    }
}
