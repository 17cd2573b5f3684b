// Stand-in for NeoForge, written for zandercore's calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

/** An entity is about to die; cancelling keeps it alive. */
public class LivingDeathEvent extends LivingEvent implements ICancellableEvent {
    /** Host constructor (NeoForge's also takes the damage source). */
    public LivingDeathEvent(LivingEntity entity) {
        super(entity);
    }
}
