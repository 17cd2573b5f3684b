// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/** Holds the toasts added; a frame renders each, and one that answers HIDE goes away. */
public class ToastComponent {
    private final Minecraft minecraft;
    private final List<Toast> toasts = new ArrayList<>();
    private final Map<Toast, Long> shownSince = new IdentityHashMap<>();

    public ToastComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void addToast(Toast toast) {
        toasts.add(toast);
    }

    public <T extends Toast> T getToast(Class<? extends T> type, Object token) {
        for (Toast toast : toasts) {
            if (type.isAssignableFrom(toast.getClass()) && toast.getToken().equals(token)) return type.cast(toast);
        }
        return null;
    }

    public Minecraft getMinecraft() {
        return minecraft;
    }

    public double getNotificationDisplayTimeMultiplier() {
        return 1.0;
    }

    /**
     * Host (the game's frame, at nowMillis): renders each toast with the time since it was first
     * shown; the ones that answer HIDE are removed.
     */
    public void render(GuiGraphics graphics, long nowMillis) {
        for (Toast toast : new ArrayList<>(toasts)) {
            long since = nowMillis - shownSince.computeIfAbsent(toast, t -> nowMillis);
            if (toast.render(graphics, this, since) == Toast.Visibility.HIDE) {
                toasts.remove(toast);
                shownSince.remove(toast);
            }
        }
    }

    /** Host: the toasts shown now, oldest first. */
    public List<Toast> toasts() {
        return Collections.unmodifiableList(toasts);
    }
}
