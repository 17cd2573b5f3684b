// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

/** A reload in two steps: prepare reads the packs, apply takes the result in. */
public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    protected abstract T prepare(ResourceManager manager, ProfilerFiller profiler);

    protected abstract void apply(T prepared, ResourceManager manager, ProfilerFiller profiler);

    @Override
    public void reloadNow(ResourceManager manager) {
        ProfilerFiller profiler = new ProfilerFiller() {};
        apply(prepare(manager, profiler), manager, profiler);
    }
}
