// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;

/** Access to registries by key: the built-in ones plus the data-driven enchantment registry. */
public interface RegistryAccess extends HolderLookup.Provider {
    <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key);

    /** Host hook: the one access shared by the server and client levels. */
    static RegistryAccess builtIn() {
        return BuiltIn.INSTANCE;
    }

    final class BuiltIn implements RegistryAccess {
        static final BuiltIn INSTANCE = new BuiltIn();
        private final Map<ResourceLocation, Registry<?>> dynamic = new HashMap<>();

        private BuiltIn() {
            dynamic.put(Registries.ENCHANTMENT.location(), new MappedRegistry<Enchantment>(Registries.ENCHANTMENT));
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
            Registry<?> registry = dynamic.get(key.location());
            if (registry == null) registry = BuiltInRegistries.REGISTRY.get(key.location());
            if (registry == null) throw new IllegalStateException("Missing registry: " + key);
            return (Registry<E>) registry;
        }
    }
}
