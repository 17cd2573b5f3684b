// Stand-in for NeoForge, written for zandercore's calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Fired on NeoForge.EVENT_BUS around each client tick (Minecraft.tick). */
public abstract class ClientTickEvent extends Event {
    protected ClientTickEvent() {}

    public static class Pre extends ClientTickEvent {
        public Pre() {}
    }

    public static class Post extends ClientTickEvent {
        public Post() {}
    }
}
