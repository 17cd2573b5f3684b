// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.nbt;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

/** Named values, as the block entities save and load them. A missing or mistyped key reads as 0. */
public class CompoundTag {
    private final Map<String, Object> values = new TreeMap<>();

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public long getLong(String key) {
        return values.get(key) instanceof Long value ? value : 0L;
    }

    public void putUUID(String key, UUID value) {
        values.put(key, value);
    }

    public UUID getUUID(String key) {
        if (values.get(key) instanceof UUID value) return value;
        throw new IllegalArgumentException("Expected a UUID at " + key);
    }

    /** Wire form: per entry a type byte (4 long, 11 UUID as four ints), the name, the value; then 0. */
    public void write(FriendlyByteBuf buf) {
        values.forEach((key, value) -> {
            buf.writeByte(value instanceof Long ? 4 : 11);
            buf.writeUtf(key);
            if (value instanceof Long l) {
                buf.writeLong(l);
            } else {
                UUID uuid = (UUID) value;
                buf.writeLong(uuid.getMostSignificantBits());
                buf.writeLong(uuid.getLeastSignificantBits());
            }
        });
        buf.writeByte(0);
    }

    public static CompoundTag read(FriendlyByteBuf buf) {
        CompoundTag tag = new CompoundTag();
        for (byte type = buf.readByte(); type != 0; type = buf.readByte()) {
            String key = buf.readUtf();
            tag.values.put(key, type == 4 ? (Object) buf.readLong() : new UUID(buf.readLong(), buf.readLong()));
        }
        return tag;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && values.equals(tag.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
