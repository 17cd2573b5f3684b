// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client;

/** Keeps the clipboard text in memory instead of the system clipboard. */
public class KeyboardHandler {
    private String clipboard = "";

    public void setClipboard(String text) {
        this.clipboard = text;
    }

    public String getClipboard() {
        return clipboard;
    }
}
