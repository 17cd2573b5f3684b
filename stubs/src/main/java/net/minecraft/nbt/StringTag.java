// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.nbt;

/** A string value. */
public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String value) {
        return new StringTag(value);
    }

    @Override
    public byte getId() { return 8; }
}
