// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

/** Stand-in helper for the string codecs: the UTF-8 byte count as a VarInt, then the bytes; longer than maxLength chars is refused. */
public final class Utf8String {
    private Utf8String() {}

    public static String read(ByteBuf buf, int maxLength) {
        byte[] bytes = new byte[VarInt.read(buf)];
        buf.readBytes(bytes);
        return checked(new String(bytes, StandardCharsets.UTF_8), maxLength);
    }

    public static void write(ByteBuf buf, CharSequence value, int maxLength) {
        byte[] bytes = checked(value.toString(), maxLength).getBytes(StandardCharsets.UTF_8);
        VarInt.write(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    private static String checked(String value, int maxLength) {
        if (value.length() > maxLength) throw new IllegalArgumentException("a string of " + value.length() + " chars, above the limit of " + maxLength);
        return value;
    }
}
