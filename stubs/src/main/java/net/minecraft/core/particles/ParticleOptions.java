// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.core.particles;

/** What a particle is; nothing is drawn. */
public interface ParticleOptions {
    ParticleType<?> getType();
}
