// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The client's own player. */
public class LocalPlayer extends AbstractClientPlayer {
    private final Minecraft minecraft;

    /** Host constructor (the game's also takes the connection, stats and recipe book). */
    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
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
