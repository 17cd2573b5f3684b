// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphics;

public interface Toast {
    Object NO_TOKEN = new Object();

    Visibility render(GuiGraphics graphics, ToastComponent toastComponent, long timeSinceLastVisible);

    default Object getToken() {
        return NO_TOKEN;
    }

    default int width() {
        return 160;
    }

    default int height() {
        return 32;
    }

    /**
     * Unlike the game's values, these carry no sounds.
     */
    enum Visibility {
        SHOW,
        HIDE
    }
}
