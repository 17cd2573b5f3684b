// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final MinecraftServer server;
    private final int permissionLevel;
    private final List<Component> messages = new ArrayList<>();

    /** Host hook: a source for one player (null for the server console) at a permission level (4 = operator). */
    public CommandSourceStack(ServerPlayer player, MinecraftServer server, int permissionLevel) {
        this.player = player;
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        messages.add(message.get());
    }

    public void sendFailure(Component message) {
        messages.add(message);
    }

    /** Host hook: every message sent to this source, successes and failures, in order. */
    public List<Component> messages() { return Collections.unmodifiableList(messages); }
}
