// Stand-in for NeoForge, written for zandercore's calls.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

/** What a payload handler learns about its delivery: the receiving side's player and its work queue. */
public interface IPayloadContext {
    /** On the client the local player; on the server the player who sent the payload. */
    Player player();

    /** Runs the work on the receiving side's main thread; the stand-in has one thread, so at once. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
