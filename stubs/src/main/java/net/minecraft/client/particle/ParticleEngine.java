// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client.particle;

/** Particles are not simulated or drawn; the mod only checks that the engine exists. */
public class ParticleEngine {
}
