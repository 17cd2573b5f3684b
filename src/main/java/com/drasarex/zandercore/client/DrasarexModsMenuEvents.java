/*
 * Adds a button near the top-right corner of the options screen that opens DrasarexModsScreen,
 * passing the options screen along so the new screen can go back to it.
 */
package com.drasarex.zandercore.client;

import com.drasarex.zandercore.client.screen.config.DrasarexModsScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

@EventBusSubscriber(modid = "zandercore", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class DrasarexModsMenuEvents {
    private DrasarexModsMenuEvents() {
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof OptionsScreen)) {
            return;
        }
        // The x offset of 132 with a width of 124 leaves an 8-pixel right margin, matching y = 8.
        int x = event.getScreen().width - 132;
        int y = 8;
        Button button = Button.builder(Component.translatable("gui.zandercore.mods.button"),
                        b -> Minecraft.getInstance().setScreen(new DrasarexModsScreen(event.getScreen())))
                .bounds(x, y, 124, 20)
                .build();
        // Runs after every init of the options screen, including re-inits on resize, so the button
        // is added again each time the widgets are rebuilt.
        event.addListener(button);
    }
}
