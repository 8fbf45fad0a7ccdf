// Stand-in for Minecraft 1.21.1's RandomSource (not Mojang's code), over java.util.Random.
package net.minecraft.util;

import java.util.Random;

/**
 * Only two of the game's RandomSource methods exist here.
 */
public interface RandomSource {
    double nextDouble();

    boolean nextBoolean();

    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            @Override
            public double nextDouble() {
                return r.nextDouble();
            }

            @Override
            public boolean nextBoolean() {
                return r.nextBoolean();
            }
        };
    }
}
