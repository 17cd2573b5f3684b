package com.drasarex.zandercore.registry;

import java.util.function.Supplier;

import net.minecraft.class_2378;
import net.minecraft.class_2960;

/**
 * Holds the value registered at creation, so get() always returns that same instance.
 */
public final class RegistryEntry<T> implements Supplier<T> {
	private final class_2960 id;
	private final T value;

	private RegistryEntry(class_2960 id, T value) {
		this.id = id;
		this.value = value;
	}

	public static <T> RegistryEntry<T> register(
		class_2378<? super T> registry,
		String modId,
		String path,
		Supplier<? extends T> factory
	) {
		class_2960 id = class_2960.method_60655(modId, path);
		// The factory runs exactly once per call, and the value is registered straight away.
		T value = factory.get();
		class_2378.method_10230(registry, id, value);
		return new RegistryEntry<>(id, value);
	}

	@Override
	public T get() {
		return this.value;
	}

	public class_2960 getId() {
		return this.id;
	}
}
