// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.util;

import java.util.Random;

/** Random numbers, backed by java.util.Random. */
public interface RandomSource {
    /**
     * Only these three of the game's RandomSource methods are offered here.
     */
    int nextInt(int bound);

    double nextDouble();

    double nextGaussian();

    static RandomSource create() {
        return create(System.nanoTime());
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public int nextInt(int bound) { return random.nextInt(bound); }

            @Override
            public double nextDouble() { return random.nextDouble(); }

            @Override
            public double nextGaussian() { return random.nextGaussian(); }
        };
    }
}
