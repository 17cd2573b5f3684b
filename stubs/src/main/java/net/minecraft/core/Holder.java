// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.core;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A value, either registered (Reference: key, value bound at registration, tags) or direct. */
public interface Holder<T> {
    T value();

    boolean is(TagKey<T> tag);

    /** The tags bound to this entry; none for a direct holder. */
    default java.util.stream.Stream<TagKey<T>> tags() { return java.util.stream.Stream.empty(); }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public boolean is(TagKey<T> tag) { return false; }
    }

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private T value;
        private Set<TagKey<T>> tags = Set.of();

        Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }

        @Override
        public T value() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "' from registry");
            return value;
        }

        @Override
        public boolean is(TagKey<T> tag) { return tags.contains(tag); }

        @Override
        public java.util.stream.Stream<TagKey<T>> tags() { return tags.stream(); }

        void bindTags(Set<TagKey<T>> newTags) { this.tags = new HashSet<>(newTags); }

        @Override
        public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
