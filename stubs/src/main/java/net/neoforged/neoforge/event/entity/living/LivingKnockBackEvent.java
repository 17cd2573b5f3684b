// Stand-in for NeoForge, written for zandercore's calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

/** An entity is about to be knocked back; cancelling prevents it. */
public class LivingKnockBackEvent extends LivingEvent implements ICancellableEvent {
    /** Host constructor (NeoForge's also takes the strength and direction). */
    public LivingKnockBackEvent(LivingEntity target) {
        super(target);
    }
}
