// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;

/** Holds the toasts added; they are never drawn or timed out. */
public class ToastComponent {
    private final Minecraft minecraft;
    private final List<Toast> toasts = new ArrayList<>();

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

    /** Host: the toasts added so far, oldest first. */
    public List<Toast> toasts() {
        return Collections.unmodifiableList(toasts);
    }
}
