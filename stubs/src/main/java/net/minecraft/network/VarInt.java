// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** Minecraft's VarInt: 7 bits a byte, low group first, high bit set while more bytes follow; at most 5 bytes. */
public final class VarInt {
    private VarInt() {}

    public static int read(ByteBuf buf) {
        int value = 0;
        for (int i = 0; i < 5; i++) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return value;
        }
        throw new RuntimeException("VarInt too big");
    }

    public static ByteBuf write(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return buf.writeByte(value);
    }
}
