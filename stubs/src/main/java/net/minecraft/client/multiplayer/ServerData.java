// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client.multiplayer;

/** A multiplayer server entry. The host plays singleplayer only, so none is ever current. */
public class ServerData {
    public String ip;

    public ServerData(String ip) {
        this.ip = ip;
    }
}
