/*
 * Registers a value under a namespaced id and keeps that id and the registered instance, which
 * callers read back through get() and getId().
 */
package com.drasarex.zandercore.registry;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public final class RegistryEntry<T> implements Supplier<T> {
	private final ResourceLocation id;
	private final T value;

	private RegistryEntry(ResourceLocation id, T value) {
		this.id = id;
		this.value = value;
	}

	public static <T> RegistryEntry<T> register(
		Registry<? super T> registry,
		String modId,
		String path,
		Supplier<? extends T> factory
	) {
		ResourceLocation id = ResourceLocation.fromNamespaceAndPath(modId, path);
		// The factory runs once, eagerly, here; get() returns this same instance and never calls
		// the factory again.
		T value = factory.get();
		Registry.register(registry, id, value);
		return new RegistryEntry<>(id, value);
	}

	@Override
	public T get() {
		return this.value;
	}

	public ResourceLocation getId() {
		return this.id;
	}
}
