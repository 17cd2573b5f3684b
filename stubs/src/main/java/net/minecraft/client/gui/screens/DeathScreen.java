// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** The screen the client shows when its player has died. */
public class DeathScreen extends Screen {
    public DeathScreen(Component causeOfDeath, boolean hardcore) {
        super(causeOfDeath);
    }
}
