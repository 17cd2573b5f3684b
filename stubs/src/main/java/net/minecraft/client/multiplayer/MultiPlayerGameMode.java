// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The client's side of acting in the world; here only the container click it sends to the server. */
public class MultiPlayerGameMode {
    private static final Logger LOGGER = LoggerFactory.getLogger(MultiPlayerGameMode.class);
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Sends the click (the game's container click packet): the server runs it on its menu of that
     * id and sends back what changed, which broadcastChanges copies into the client's menu.
     */
    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        if (containerId != player.containerMenu.containerId) {
            LOGGER.warn("Click for menu {} dropped: the open menu is {}", containerId, player.containerMenu.containerId);
            return;
        }
        MinecraftServer server = minecraft.getSingleplayerServer();
        ServerPlayer serverPlayer = server == null ? null : server.getPlayerList().getPlayer(player.getUUID());
        if (serverPlayer == null || serverPlayer.containerMenu.containerId != containerId) return;
        serverPlayer.containerMenu.clicked(slotId, mouseButton, clickType, serverPlayer);
        serverPlayer.containerMenu.broadcastChanges();
    }
}
