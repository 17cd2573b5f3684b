/*
 * Spawns a burst of block-textured dust around a block on the client, with one particle per
 * direction. Nothing is spawned when there is no player, when particles are set to minimal, or
 * when the particle engine is absent.
 */
package com.drasarex.zandercore.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.minecraft.world.level.Level;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;

@OnlyIn(Dist.CLIENT)
public final class ClientTableEffects {
    private ClientTableEffects() {
    }

    public static void spawnUseDust(Level level, BlockPos pos) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.options.particles().get() == ParticleStatus.MINIMAL
                || client.particleEngine == null) {
            return;
        }
        BlockState state = level.getBlockState(pos);
        // UP and DOWN have zero X and Z steps, so their particles start at the block's horizontal
        // centre rather than on a side face.
        for (Direction side : Direction.values()) {
            // The 0.52 offset puts side particles just outside the face; for EAST, x = pos.getX()
            // + 0.5 + 0.52 = pos.getX() + 1.02.
            double x = pos.getX() + 0.5D + side.getStepX() * 0.52D;
            // Height is random over the lower 0.9 of the block, and the direction's Y step is
            // ignored.
            double y = pos.getY() + level.random.nextDouble() * 0.9D;
            double z = pos.getZ() + 0.5D + side.getStepZ() * 0.52D;
            level.addParticle(new BlockParticleOption(ParticleTypes.BLOCK, state), x, y, z,
                    level.random.nextGaussian() * 0.02D,
                    level.random.nextGaussian() * 0.02D,
                    level.random.nextGaussian() * 0.02D);
        }
    }
}
