// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft;

public class Util {
    private static final OS PLATFORM = new OS();

    public static OS getPlatform() {
        return PLATFORM;
    }

    /** Opens nothing: there is no desktop. */
    public static class OS {
        public void openUri(String uri) {
        }
    }
}
