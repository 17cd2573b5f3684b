// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client;

public class KeyMapping {
    private final int key;

    /** key: a GLFW key code. */
    public KeyMapping(String name, int key, String category) {
        this.key = key;
    }

    public boolean matches(int keysym, int scancode) {
        return keysym == key;
    }
}
