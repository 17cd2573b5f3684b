// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.core.particles;

/** A registered kind of particle. */
public abstract class ParticleType<T extends ParticleOptions> {
    protected ParticleType() {}
}
