// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client;

/** There is no system clipboard: copied text goes nowhere. */
public class KeyboardHandler {
    public void setClipboard(String text) {
    }
}
