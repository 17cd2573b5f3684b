// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/**
 * Changes against an item's default components: a present Optional sets a value, an empty one
 * removes the default. The stream codec writes the set entries (type id and value through the
 * type's own codec), then the removed type ids.
 */
public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());
    public static final StreamCodec<RegistryFriendlyByteBuf, DataComponentPatch> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public DataComponentPatch decode(RegistryFriendlyByteBuf buf) {
            int added = ByteBufCodecs.VAR_INT.decode(buf);
            int removed = ByteBufCodecs.VAR_INT.decode(buf);
            if (added == 0 && removed == 0) return EMPTY;
            Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();
            for (int i = 0; i < added; i++) {
                DataComponentType<?> type = readType(buf);
                map.put(type, Optional.of(type.streamCodec().decode(buf)));
            }
            for (int i = 0; i < removed; i++) map.put(readType(buf), Optional.empty());
            return new DataComponentPatch(map);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, DataComponentPatch patch) {
            int added = (int) patch.map.values().stream().filter(Optional::isPresent).count();
            ByteBufCodecs.VAR_INT.encode(buf, added);
            ByteBufCodecs.VAR_INT.encode(buf, patch.map.size() - added);
            patch.map.forEach((type, value) -> {
                if (value.isPresent()) {
                    writeType(buf, type);
                    encodeValue(buf, type, value.get());
                }
            });
            patch.map.forEach((type, value) -> {
                if (value.isEmpty()) writeType(buf, type);
            });
        }
    };

    final Map<DataComponentType<?>, Optional<?>> map;

    DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) {
        this.map = map;
    }

    private static DataComponentType<?> readType(RegistryFriendlyByteBuf buf) {
        // Reads the id as text; the game reads a numeric registry id.
        ResourceLocation id = ResourceLocation.parse(ByteBufCodecs.STRING_UTF8.decode(buf));
        DataComponentType<?> type = DataComponents.byId(id);
        if (type == null) throw new IllegalArgumentException("Unknown data component type: " + id);
        return type;
    }

    private static void writeType(RegistryFriendlyByteBuf buf, DataComponentType<?> type) {
        ResourceLocation id = DataComponents.idOf(type);
        if (id == null) throw new IllegalArgumentException("Unregistered data component type: " + type);
        // Types are written as their id text, where the game writes their numeric registry id as a
        // VarInt.
        ByteBufCodecs.STRING_UTF8.encode(buf, id.toString());
    }

    @SuppressWarnings("unchecked")
    private static <T> void encodeValue(RegistryFriendlyByteBuf buf, DataComponentType<T> type, Object value) {
        type.streamCodec().encode(buf, (T) value);
    }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() {
        return Collections.unmodifiableMap(map).entrySet();
    }

    public boolean isEmpty() { return map.isEmpty(); }

    @Override
    public boolean equals(Object o) { return o instanceof DataComponentPatch p && p.map.equals(map); }

    @Override
    public int hashCode() { return map.hashCode(); }

    @Override
    public String toString() { return "DataComponentPatch" + map; }
}
