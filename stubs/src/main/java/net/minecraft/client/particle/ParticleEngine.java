// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;

/** Particles are not simulated or drawn; the engine keeps the ones created, so a run can tell what was spawned. */
public class ParticleEngine {
    private final List<Created> created = new ArrayList<>();

    public void createParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        created.add(new Created(options, x, y, z));
    }

    /** Host: the particles created so far, oldest first. */
    public List<Created> createdParticles() {
        return Collections.unmodifiableList(created);
    }

    /** Host: one created particle, its type and position. */
    public record Created(ParticleOptions options, double x, double y, double z) {}
}
