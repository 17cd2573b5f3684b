/*
 * Defines a Fabric event through which listeners edit a list of fishing drops in place. The
 * array-backed invoker passes the same list to every registered listener in turn, so each listener
 * sees the edits made by the ones before it.
 */
package com.drasarex.zandercore.api.event;

import java.util.List;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1536;
import net.minecraft.class_1657;
import net.minecraft.class_1799;

public final class FishingLootEvents {
    public static final Event<Modify> MODIFY = EventFactory.createArrayBacked(
            Modify.class,
            listeners -> (player, hook, rod, drops) -> {
                for (Modify listener : listeners) {
                    listener.modify(player, hook, rod, drops);
                }
            });

    private FishingLootEvents() {
    }

    @FunctionalInterface
    public interface Modify {
        void modify(class_1657 player, class_1536 hook, class_1799 rod, List<class_1799> drops);
    }
}
