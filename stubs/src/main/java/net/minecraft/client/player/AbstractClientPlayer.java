// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        // Placed at origin, not the level's spawn.
        super(level, BlockPos.ZERO, 0.0F, profile);
    }
}
