// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The game's Options screen. The stand-in shows none of the game's own option buttons. */
public class OptionsScreen extends Screen {
    private final Screen lastScreen;

    public OptionsScreen(Screen lastScreen, Options options) {
        super(Component.translatable("options.title"));
        this.lastScreen = lastScreen;
    }

    /** Back to the screen it was opened from (the pause or title screen). */
    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}
