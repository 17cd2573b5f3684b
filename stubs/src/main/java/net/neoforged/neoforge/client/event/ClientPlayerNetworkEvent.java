// Stand-in for NeoForge, written for zandercore's calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.player.LocalPlayer;
import net.neoforged.bus.api.Event;

/** Game-bus events for the client player joining and leaving a world. */
public abstract class ClientPlayerNetworkEvent extends Event {
    private final LocalPlayer player;

    protected ClientPlayerNetworkEvent(LocalPlayer player) {
        this.player = player;
    }

    public LocalPlayer getPlayer() {
        return player;
    }

    public static class LoggingIn extends ClientPlayerNetworkEvent {
        /** Host constructor (NeoForge's also takes the game mode and the connection). */
        public LoggingIn(LocalPlayer player) {
            super(player);
        }
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
        /** Host constructor; player may be null. */
        public LoggingOut(LocalPlayer player) {
            super(player);
        }
    }
}
