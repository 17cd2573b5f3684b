// Stand-in for NeoForge, written for zandercore's calls.
package net.neoforged.neoforge.event;

import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.neoforged.bus.api.Event;

/**
 * Fired on the game bus when datapack data is sent to clients: for one player as it logs in, or
 * for every player after a reload (player null).
 */
public class OnDatapackSyncEvent extends Event {
    private final PlayerList playerList;
    @Nullable
    private final ServerPlayer player;

    public OnDatapackSyncEvent(PlayerList playerList, @Nullable ServerPlayer player) {
        this.playerList = playerList;
        this.player = player;
    }

    public PlayerList getPlayerList() { return playerList; }

    @Nullable
    public ServerPlayer getPlayer() { return player; }

    public Stream<ServerPlayer> getRelevantPlayers() {
        return player != null ? Stream.of(player) : playerList.getPlayers().stream();
    }
}
