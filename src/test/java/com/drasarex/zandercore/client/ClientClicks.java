package com.drasarex.zandercore.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.contents.TranslatableContents;

/** Acts as the player on a screen: finds its widgets by the text they show and clicks their middle. */
public final class ClientClicks {
    private ClientClicks() {}

    /** The widgets showing one of the texts (or, for the game's own labels, naming one as translation key). */
    public static List<AbstractWidget> widgets(Screen screen, String... texts) {
        return screen.children().stream().filter(AbstractWidget.class::isInstance).map(AbstractWidget.class::cast)
                .filter(w -> List.of(texts).contains(w.getMessage().getString())
                        || w.getMessage().getContents() instanceof TranslatableContents t && List.of(texts).contains(t.getKey()))
                .toList();
    }

    public static void click(Screen screen, AbstractWidget widget) {
        screen.mouseClicked(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
    }

    /** Clicks the index-th widget showing the text. */
    public static void click(Screen screen, String text, int index) {
        List<AbstractWidget> found = widgets(screen, text);
        assertTrue(found.size() > index, "no widget " + index + " showing '" + text + "' on " + screen);
        click(screen, found.get(index));
    }

    public static void click(Screen screen, String text) {
        click(screen, text, 0);
    }
}
