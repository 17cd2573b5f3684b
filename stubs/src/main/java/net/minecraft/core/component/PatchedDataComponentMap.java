// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.core.component;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import javax.annotation.Nullable;

/** An item's default components with a stack's own changes laid over them. */
public final class PatchedDataComponentMap implements DataComponentMap {
    private final DataComponentMap prototype;
    private final Map<DataComponentType<?>, Optional<?>> patch;

    public PatchedDataComponentMap(DataComponentMap prototype) {
        this(prototype, new LinkedHashMap<>());
    }

    private PatchedDataComponentMap(DataComponentMap prototype, Map<DataComponentType<?>, Optional<?>> patch) {
        this.prototype = prototype;
        this.patch = patch;
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        Optional<?> changed = patch.get(type);
        if (changed != null) return (T) changed.orElse(null);
        return prototype.get(type);
    }

    /** Sets a value (null removes it); a value equal to the default leaves no patch entry. */
    @Nullable
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        Object old = get(type);
        Object def = prototype.get(type);
        if (java.util.Objects.equals(value, def)) {
            patch.remove(type);
        } else {
            patch.put(type, Optional.ofNullable(value));
        }
        @SuppressWarnings("unchecked")
        T result = (T) old;
        return result;
    }

    @Nullable
    public <T> T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        if (prototype.has(type)) patch.put(type, Optional.empty()); else patch.remove(type);
        return old;
    }

    public void applyPatch(DataComponentPatch changes) {
        changes.map.forEach((type, value) -> {
            if (value.isPresent()) applyOne(type, value.get()); else remove(type);
        });
    }

    @SuppressWarnings("unchecked")
    private <T> void applyOne(DataComponentType<T> type, Object value) {
        set(type, (T) value);
    }

    public DataComponentPatch asPatch() {
        return patch.isEmpty() ? DataComponentPatch.EMPTY : new DataComponentPatch(new LinkedHashMap<>(patch));
    }

    public PatchedDataComponentMap copy() {
        // The patch map is copied at once, whereas Minecraft shares it between the two maps until
        // either one is written; both ways, later changes to one map do not show in the other.
        return new PatchedDataComponentMap(prototype, new LinkedHashMap<>(patch));
    }

    @Override
    public Set<DataComponentType<?>> keySet() {
        Set<DataComponentType<?>> keys = new HashSet<>(prototype.keySet());
        patch.forEach((type, value) -> {
            if (value.isPresent()) keys.add(type); else keys.remove(type);
        });
        return keys;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PatchedDataComponentMap m && m.prototype.equals(prototype) && m.patch.equals(patch);
    }

    @Override
    public int hashCode() { return prototype.hashCode() * 31 + patch.hashCode(); }
}
