// Stand-in for Minecraft RandomSource: a seeded pseudo-random generator.
package net.minecraft.util;

import java.util.Random;

/**
 * Seeded java.util.Random generator offering only nextInt and nextFloat.
 */
public interface RandomSource {
    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public float nextFloat() {
                return random.nextFloat();
            }
        };
    }

    int nextInt(int bound);

    float nextFloat();
}
