// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.nbt;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

/** Named values, as the block entities and item data save and load them. A missing or mistyped key reads as 0. */
public class CompoundTag {
    private final Map<String, Object> values = new TreeMap<>();

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    /** True when the key holds a value of that NBT type (3 int, 4 long, 8 string, 9 list, 11 UUID). */
    public boolean contains(String key, int type) {
        Object value = values.get(key);
        return value != null && typeOf(value) == type;
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public int getInt(String key) {
        return values.get(key) instanceof Integer value ? value : 0;
    }

    public void put(String key, Tag tag) {
        values.put(key, tag);
    }

    /** The list at the key when its elements are of the type, else an empty list. */
    public ListTag getList(String key, int type) {
        if (values.get(key) instanceof ListTag list && (list.size() == 0 || list.type == type)) return list;
        return new ListTag();
    }

    /** A copy whose changes leave this tag alone (lists are copied too). */
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> {
            if (value instanceof ListTag list) {
                ListTag listCopy = new ListTag();
                list.list.forEach(listCopy::add);
                value = listCopy;
            }
            copy.values.put(key, value);
        });
        return copy;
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

    private static int typeOf(Object value) {
        if (value instanceof Integer) return 3;
        if (value instanceof Long) return 4;
        if (value instanceof Tag tag) return tag.getId();
        return 11;
    }

    /**
     * Wire form: per entry a type byte, the name, the value (3 int, 4 long, 11 UUID as two longs,
     * 9 a list of strings: element type, size, strings); then 0.
     */
    public void write(FriendlyByteBuf buf) {
        values.forEach((key, value) -> {
            buf.writeByte(typeOf(value));
            buf.writeUtf(key);
            if (value instanceof Integer i) {
                buf.writeInt(i);
            } else if (value instanceof Long l) {
                buf.writeLong(l);
            } else if (value instanceof ListTag list) {
                buf.writeByte(list.size() == 0 ? 0 : list.type);
                buf.writeInt(list.size());
                for (int i = 0; i < list.size(); i++) buf.writeUtf(list.getString(i));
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
            Object value;
            if (type == 3) {
                value = buf.readInt();
            } else if (type == 4) {
                value = buf.readLong();
            } else if (type == 9) {
                ListTag list = new ListTag();
                buf.readByte();
                for (int i = buf.readInt(); i > 0; i--) list.add(StringTag.valueOf(buf.readUtf()));
                value = list;
            } else {
                value = new UUID(buf.readLong(), buf.readLong());
            }
            tag.values.put(key, value);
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
