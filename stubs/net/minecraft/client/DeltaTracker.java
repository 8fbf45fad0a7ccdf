// Stand-in for Minecraft 1.21.1's DeltaTracker (not Mojang's code): the frame's partial tick.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    class Timer implements DeltaTracker {
        /** Fraction of the tick elapsed at this frame, 0..1. */
        public float partialTick;

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return partialTick;
        }
    }
}
