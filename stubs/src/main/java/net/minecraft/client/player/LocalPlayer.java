// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The client's own player. */
public class LocalPlayer extends AbstractClientPlayer {
    private final Minecraft minecraft;
    /** Host hook: the chat and action-bar lines shown to this player on the client, in order. */
    public final List<Component> shownMessages = new ArrayList<>();
    public final ClientPacketListener connection;

    /** Host constructor (the game's also takes stats and recipe book); the connection is the client's current one. */
    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
        this.connection = minecraft.getConnection();
    }

    /** Shown on the HUD (action bar) or in chat; nothing is drawn, the line is kept. */
    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        shownMessages.add(message);
    }

    /**
     * As the game: asks the server to close the menu (its container-close packet, which runs
     * ServerPlayer.doCloseContainer), then closes it here and clears the screen.
     */
    @Override
    public void closeContainer() {
        MinecraftServer server = minecraft.getSingleplayerServer();
        ServerPlayer serverPlayer = server == null ? null : server.getPlayerList().getPlayer(getUUID());
        if (serverPlayer != null) serverPlayer.doCloseContainer();
        super.closeContainer();
        minecraft.setScreen(null);
    }
}
