// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.core.particles;

/** A particle type without parameters; it is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    protected SimpleParticleType() {}

    @Override
    public SimpleParticleType getType() { return this; }
}
