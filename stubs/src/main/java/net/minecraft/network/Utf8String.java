// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

/** A string as a VarInt byte length then UTF-8 bytes; at most maxLength chars (and 3 bytes a char). */
public final class Utf8String {
    private Utf8String() {}

    public static String read(ByteBuf buf, int maxLength) {
        int maxBytes = maxLength * 3;
        int size = VarInt.read(buf);
        if (size > maxBytes) {
            throw new RuntimeException("The received encoded string buffer length is longer than maximum allowed (" + size + " > " + maxBytes + ")");
        }
        if (size < 0) throw new RuntimeException("The received encoded string buffer length is less than zero! Weird string!");
        if (size > buf.readableBytes()) throw new RuntimeException("Not enough bytes in buffer, expected " + size + ", but got " + buf.readableBytes());
        String value = buf.toString(buf.readerIndex(), size, StandardCharsets.UTF_8);
        buf.skipBytes(size);
        if (value.length() > maxLength) {
            throw new RuntimeException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        }
        return value;
    }

    public static void write(ByteBuf buf, CharSequence value, int maxLength) {
        if (value.length() > maxLength) {
            throw new RuntimeException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.toString().getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) {
            throw new RuntimeException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        }
        VarInt.write(buf, bytes.length);
        buf.writeBytes(bytes);
    }
}
