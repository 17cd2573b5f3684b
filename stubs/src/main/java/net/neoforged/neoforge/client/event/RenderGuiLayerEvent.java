// Stand-in for NeoForge, written for zandercore's calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

/** Fired on the game bus around each HUD layer that the frame draws. */
public abstract class RenderGuiLayerEvent extends Event {
    private final ResourceLocation name;
    private final GuiGraphics guiGraphics;

    protected RenderGuiLayerEvent(GuiGraphics guiGraphics, ResourceLocation name) {
        this.guiGraphics = guiGraphics;
        this.name = name;
    }

    /** The layer's id, one of VanillaGuiLayers for the game's own layers. */
    public ResourceLocation getName() {
        return name;
    }

    public GuiGraphics getGuiGraphics() {
        return guiGraphics;
    }

    /** After the layer was drawn. */
    public static class Post extends RenderGuiLayerEvent {
        /** Host constructor (the game's also passes the delta tracker and the layer). */
        public Post(GuiGraphics guiGraphics, ResourceLocation name) {
            super(guiGraphics, name);
        }
    }
}
