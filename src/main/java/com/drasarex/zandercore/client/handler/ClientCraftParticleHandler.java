/*
 * Client-tick particle effect above a crafting table. startParticles stores one block position and
 * a tick count, and each unpaused client tick counts down. A flame is spawned every 10 ticks and
 * smoke every 20 ticks over the block's top face until the count reaches zero. A new call replaces
 * the position and restarts the count.
 */
package com.drasarex.zandercore.client.handler;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Maneja partículas de crafteo solo en el cliente
 */
@EventBusSubscriber(value = Dist.CLIENT, modid = "zandercore", bus = EventBusSubscriber.Bus.GAME)
public class ClientCraftParticleHandler {

    // Posición de la mesa de crafteo donde se muestran las partículas
    @Nullable
    private static BlockPos activeTablePos = null;

    /**
     * Remaining ticks of the effect; zero or below means idle.
     */
    private static int particleTimer = 0;

    /**
     * Inicia las partículas de crafteo cerca de la mesa
     */
    public static void startParticles(BlockPos tablePos, int duration) {
        activeTablePos = tablePos;
        particleTimer = duration;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (particleTimer <= 0 || activeTablePos == null) return;

        Minecraft mc = Minecraft.getInstance();
        // Ticks with no level or while paused leave the count unchanged, so the effect pauses
        // instead of running out.
        if (mc.level == null || mc.isPaused()) return;

        Level world = mc.level;
        // The decrement comes first, so a duration of 20 counts through 19 down to 0, giving
        // flames at 10 and 0 and one smoke at 0.
        particleTimer--;

        // Partículas de fuego
        if (particleTimer % 10 == 0) {
            // Flames land in the middle half of the top face, between 0.25 and 0.75 on each axis,
            // just above its surface.
            double x = activeTablePos.getX() + 0.25 + world.random.nextDouble() * 0.50;
            double y = activeTablePos.getY() + 1.02;
            double z = activeTablePos.getZ() + 0.25 + world.random.nextDouble() * 0.50;

            world.addParticle(
                    ParticleTypes.FLAME,
                    x, y, z,
                    0, 0.02, 0
            );
        }

        // Partículas de humo
        if (particleTimer % 20 == 0) {
            double x = activeTablePos.getX() + 0.3 + world.random.nextDouble() * 0.4;
            double y = activeTablePos.getY() + 1.12;
            double z = activeTablePos.getZ() + 0.3 + world.random.nextDouble() * 0.4;

            world.addParticle(
                    ParticleTypes.SMOKE,
                    x, y, z,
                    0, 0.01, 0
            );
        }

        // The position is dropped once the count runs out, so a finished effect spawns nothing
        // until startParticles is called again.
        if (particleTimer <= 0) {
            activeTablePos = null;
        }
    }
}
