// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Named values, as the block entities save and load them. A missing or mistyped key reads as 0. */
public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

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

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && values.equals(tag.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
